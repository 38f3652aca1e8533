package sync

/** A semaphore whose release() frees a permit. */
typealias SemaphoreHolder = kotlinx.coroutines.sync.Semaphore
