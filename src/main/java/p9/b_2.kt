package p9

/**
 * This ignores the Throwable and only hands continuation.owner to mutex.
 */
class UnlockOnCancel(@JvmField val mutex: MutexImpl, @JvmField val continuation: CancellableContinuationWithOwner, @JvmField val mode: Int) : (Throwable) -> Unit {
    override fun invoke(cause: Throwable) {
        // Mode 0 calls unlock directly; other modes store the value in MutexImpl.ownerUpdater first.
        when (mode) {
            0 -> mutex.unlock(continuation.owner)
            else -> {
                MutexImpl.ownerUpdater.set(mutex, continuation.owner)
                mutex.unlock(continuation.owner)
            }
        }
    }
}
