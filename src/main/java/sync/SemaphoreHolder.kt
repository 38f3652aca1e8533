package sync

/** A semaphore whose release() frees a permit (≈ kotlinx Semaphore). */
typealias SemaphoreHolder = kotlinx.coroutines.sync.Semaphore
