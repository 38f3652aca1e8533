/*
 * Checks how AppUtils wraps a completer callback into a tagged settable future, its unwrapping
 * helper, the SEALED marker's text and waking a parked thread through UnparkingCoroutine.
 */
package app.util

import app.callbacks.CompleterCallback
import app.callbacks.CompleterHandle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.LockSupport
import kotlin.coroutines.EmptyCoroutineContext

class AppUtilsTest {
    private fun callback(block: (CompleterHandle) -> Any?) = object : CompleterCallback {
        override fun attachCompleter(completer: CompleterHandle) = block(completer)
    }

    @Test
    fun callAndWrapTagsTheFutureAndFailsItOnAnException() {
        val plain = callback { null }
        val untagged = AppUtils.callAndWrap(plain)
        // When the callback returns null the tag falls back to the callback's class; otherwise the
        // returned value is the tag.
        assertSame(plain.javaClass, untagged.completer.tag)

        val done = AppUtils.callAndWrap(callback { it.set(42); "answer" })
        assertEquals("answer", done.completer.tag)
        assertEquals(42, done.settable.get(1, TimeUnit.SECONDS))

        // An exception from the callback fails the future with that exception as the cause, while
        // an AssertionError escapes callAndWrap itself.
        val failed = AppUtils.callAndWrap(callback { throw IllegalArgumentException("bad") })
        val error = runCatching { failed.settable.get(1, TimeUnit.SECONDS) }.exceptionOrNull()
        assertTrue(error is ExecutionException && error.cause is IllegalArgumentException)
        assertTrue(runCatching { AppUtils.callAndWrap(callback { throw AssertionError() }) }.exceptionOrNull() is AssertionError)
    }

    @Test
    fun helpersUnwrapAndDescribe() {
        assertEquals("state", AppUtils.unwrapCompletion(CompletionWrapper("state")))
        val empty = CompletionWrapper(null)
        // A wrapper holding null comes back as is, and a value that is not a wrapper passes
        // through unchanged.
        assertSame(empty, AppUtils.unwrapCompletion(empty))
        assertEquals(5, AppUtils.unwrapCompletion(5))
        assertEquals("<SEALED>", AppUtils.SEALED.toString())
    }

    @Test
    fun completionUnparksTheBlockedThread() {
        val blocked = Thread { LockSupport.park() }
        blocked.start()
        // Spins until the thread is parked so the unpark cannot come before the park.
        while (blocked.state != Thread.State.WAITING) Thread.yield()
        UnparkingCoroutine(EmptyCoroutineContext, blocked, null).wakeBlockedThread(Unit)
        blocked.join(2000)
        assertTrue(!blocked.isAlive)
    }
}
