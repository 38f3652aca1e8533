/*
 * A coroutine bound to one thread, which it wakes by unparking that thread.
 */
package app.util

import java.util.concurrent.locks.LockSupport
import kotlin.coroutines.CoroutineContext

class UnparkingCoroutine(
    context: CoroutineContext,
    val thread: Thread,
    val eventLoop: EventLoop?,
) : CoroutineBase(
    parentContext = context,
    initParentJob = true
) {
    override fun wakeBlockedThread(value: Any?) {
        val currentThread = Thread.currentThread()
        // The waking thread is already running, so it never unparks itself.
        if (currentThread != thread) {
            LockSupport.unpark(thread)
        }
    }
}
