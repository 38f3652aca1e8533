package p9

import java.util.concurrent.atomic.AtomicReferenceArray
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

/** A mutex that knows its owner: [f] unlocks it for that owner. */
open class d_2 {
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
    fun f(owner: Any?) {
        check(isLocked) { "This mutex is not locked" }
        check(owner == null || this.owner === owner) { "This mutex is locked by ${this.owner}, but $owner is expected" }
        this.owner = null
        isLocked = false
    }

    companion object {
        /** Sets the owner. */
        @JvmField
        val h: AtomicReferenceFieldUpdater<d_2, Any?> =
            AtomicReferenceFieldUpdater.newUpdater(d_2::class.java, Any::class.java, "owner")
    }
}

/** A waiter for the lock and its owner [m]. */
class c_2(@JvmField val m: Any?)

object i_2 {
    /** Waiters per segment. */
    @JvmField
    val a = 16
}

/** A segment [id] of a semaphore's queue of waiters, after [prev]. */
class j_2(@JvmField val id: Long, @JvmField val prev: j_2?, pointers: Int) {
    @JvmField
    val waiters = AtomicReferenceArray<Any?>(i_2.a)
}
