// The classes under test are internal to the app module; the tests compile as a module of their own.
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")

package app.core

import android.database.sqlite.SQLiteDatabase
import app.callbacks.CompleterHandle
import app.callbacks.ConsumerListener
import app.callbacks.EventArgs
import app.camera.SessionConfig
import app.camera.CaptureException
import app.camera.CameraDeviceHandle
import app.camera.CaptureStage
import app.event.EventStore
import app.event.EventSyncTask
import app.camera.CameraDeviceCompat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CoreTest {
    /**
     * Every session config handed to the fake device, which shows whether a session was ever
     * opened.
     */
    private val opened = mutableListOf<SessionConfig>()
    private val device = object : CameraDeviceCompat() {
        override fun createCaptureSession(sessionConfiguration: SessionConfig) {
            opened += sessionConfiguration
        }
    }

    /**
     * Builds the open task and attaches a fresh completer; the result is the task's description.
     */
    private fun open(session: SessionHolder, stages: List<CaptureStage>, config: SessionConfig = SessionConfig()) =
        MultiArgTask(session, stages, CameraDeviceHandle(device), config).attachCompleter(CompleterHandle())

    /**
     * The third stage is closed beforehand, so opening fails with CaptureException. The stages
     * already taken are released, which brings each use count back to 0, and no completer is set
     * and nothing reaches the device.
     */
    @Test
    fun openingASessionReleasesTheStagesItTookWhenOneFails() {
        val stages = List(3) { CaptureStage() }
        stages[2].close()
        val session = SessionHolder(SessionRepository())
        assertTrue(runCatching { open(session, stages) }.exceptionOrNull() is CaptureException)
        assertEquals(listOf(0, 0, 0), stages.map { it.useCount })
        assertNull(session.completer)
        assertTrue(opened.isEmpty())
    }

    /**
     * A good open holds each stage once, keeps the same list as the session's surfaces and passes
     * the config to the device.
     */
    @Test
    fun openingASessionHoldsItsStagesAndSetsTheCompleterOnce() {
        val stages = List(2) { CaptureStage() }
        val session = SessionHolder(SessionRepository())
        val config = SessionConfig()
        assertTrue(open(session, stages, config).startsWith("openCaptureSession[session="))
        assertEquals(listOf(1, 1), stages.map { it.useCount })
        assertSame(stages, session.surfaces)
        assertEquals(listOf(config), opened)
        // the stages held before are released when the session is opened again
        assertTrue(runCatching { open(session, stages) }.exceptionOrNull() is IllegalStateException)
        assertEquals(listOf(1, 1), stages.map { it.useCount })
    }

    /**
     * Kind 0 calls the first listener, then the second; when the first throws, the second is
     * skipped, so the successful run alone adds the two calls.
     */
    @Test
    fun resultsGoToBothListenersInOrderAndStopAtAFailure() {
        val calls = mutableListOf<String>()
        val args = object : EventArgs {}
        val good = object : ConsumerListener {
            override fun onResult(args: EventArgs) {
                calls += "good"
            }
        }
        val bad = object : ConsumerListener {
            override fun onResult(args: EventArgs) = throw IllegalStateException()
        }
        ForwardingTask(0, good, good).onResult(args)
        assertTrue(runCatching { ForwardingTask(0, bad, good).onResult(args) }.isFailure)
        assertEquals(listOf("good", "good"), calls)
    }

    /**
     * Kind 9 deletes the events with the given ids: 1 and 3 go, 2 and 4 stay, and an empty list
     * deletes nothing. Kind 1 adds dropped counts per source, so maps gets 2 + 3 = 5 and sun gets
     * 1.
     */
    @Test
    fun eventStatementsDeleteTheGivenEventsAndCountDroppedOnes() {
        // A null path gives an in-memory database.
        val db = SQLiteDatabase.create(null)
        db.execSQL("CREATE TABLE events(_id INTEGER PRIMARY KEY)")
        db.execSQL("CREATE TABLE log_event_dropped(log_source TEXT, reason TEXT, events_dropped_count INTEGER)")
        for (id in 1..4) db.execSQL("INSERT INTO events VALUES ($id)")
        val task = EventSyncTask(EventStore(db), EventStore(db))
        ForwardingTask(9, task, listOf(1, 3)).call()
        ForwardingTask(9, task, emptyList<Int>()).call()
        db.rawQuery("SELECT _id FROM events", null).use { c -> assertEquals(listOf(2, 4), List(c.count) { c.moveToNext(); c.getInt(0) }) }
        ForwardingTask(1, task, mapOf("maps" to 2, "sun" to 1)).call()
        ForwardingTask(1, task, mapOf("maps" to 3)).call()
        db.rawQuery("SELECT log_source, reason, events_dropped_count FROM log_event_dropped ORDER BY log_source", null).use { c ->
            val rows = List(c.count) { c.moveToNext(); "${c.getString(0)} ${c.getString(1)} ${c.getLong(2)}" }
            assertEquals(listOf("maps INVALID_PAYLOD 5", "sun INVALID_PAYLOD 1"), rows)
        }
    }
}
