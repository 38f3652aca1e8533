package p9

import java.util.concurrent.atomic.AtomicReferenceArray
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

/** A mutex that knows its owner: [unlock] unlocks it for that owner. */
open class MutexImpl {
    @Volatile
    @JvmField
    var owner: Any? = null

    @Volatile
    var isLocked = false
        private set

    /** Locks it for [owner] when free. */
    @Synchronized
    fun tryLock(owner: Any?): Boolean {
        if (isLocked) return false
        isLocked = true
        this.owner = owner
        return true
    }

    /** Unlocks it; IllegalStateException when it is not locked, or by another owner than a non-null [owner]. */
    @Synchronized
    fun unlock(owner: Any?) {
        check(isLocked) { "This mutex is not locked" }
        check(owner == null || this.owner === owner) { "This mutex is locked by ${this.owner}, but $owner is expected" }
        this.owner = null
        isLocked = false
    }

    companion object {
        /** Sets the owner. */
        @JvmField
        val ownerUpdater: AtomicReferenceFieldUpdater<MutexImpl, Any?> =
            AtomicReferenceFieldUpdater.newUpdater(MutexImpl::class.java, Any::class.java, "owner")
    }
}

/** A waiter for the lock and its owner [owner]. */
class CancellableContinuationWithOwner(@JvmField val owner: Any?)

object SemaphoreConstants {
    /** Waiters per segment. */
    @JvmField
    val SEGMENT_SIZE = 16
}

/** A segment [id] of a semaphore's queue of waiters, after [prev]. */
class SemaphoreSegment(@JvmField val id: Long, @JvmField val prev: SemaphoreSegment?, pointers: Int) {
    @JvmField
    val waiters = AtomicReferenceArray<Any?>(SemaphoreConstants.SEGMENT_SIZE)
}
