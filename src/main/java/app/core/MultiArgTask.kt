/*
 * Holds four untyped arguments and serves as a raw-query callback, a fragment animation cancel
 * listener or a capture-session opener, depending on which interface method is called. There is no
 * selector, so the method alone fixes what first through fourth must be. attachCompleter prepares
 * the session, acquires every capture stage, stores the completer once, and only then asks the
 * device to create the session.
 */
package app.core

import android.database.sqlite.SQLiteDatabase
import android.util.Log
import android.view.View
import androidx.core.util.Preconditions
import app.callbacks.CancelableListener
import app.callbacks.CompleterCallback
import app.callbacks.CompleterHandle
import app.callbacks.ResultCallback
import app.camera.SessionConfig
import app.camera.CaptureException
import app.camera.CameraDeviceHandle
import app.camera.CaptureStage
import app.event.CursorMapper
import app.event.EventBatch
import app.event.EventStore
import app.support.EventConverter
import app.camera.CameraDeviceCompat

internal class MultiArgTask(
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    private val fourth: Any?
) : CompleterCallback, CancelableListener, ResultCallback {

    override fun apply(database: Any): Any {
        val store = first as EventStore
        val sql = second as String
        val map = third as Map<*, *>
        val converter = fourth as EventConverter
        val sqLiteDatabase = database as SQLiteDatabase
        // The query has no bind arguments, so sql must be complete. Rows are mapped by
        // CursorMapper selector 8, using the store, map and converter.
        val cursor = sqLiteDatabase.rawQuery(sql, arrayOf<String>())
        return EventStore.withCursor(
            cursor, CursorMapper(
                store, map, converter, 8
            )
        ) as EventBatch
    }

    override fun onCancel() {
        val view = first as View
        val controller: androidx.fragment.app.EffectsController = second as androidx.fragment.app.DefaultEffectsController
        val animationInfo: androidx.fragment.app.EffectInfo = third as androidx.fragment.app.AnimationEffectInfo
        val operation = fourth as androidx.fragment.app.SpecialEffectsOperation
        // The animation is cleared before the transition is ended and the effect is notified.
        // Logging happens only at VERBOSE.
        view.clearAnimation()
        controller.a.endViewTransition(view)
        animationInfo.a()
        if (Log.isLoggable("FragmentManager", 2)) {
            Log.v(
                "FragmentManager",
                "Animation from operation " +
                        operation +
                        " has been cancelled."
            )
        }
    }

    override fun attachCompleter(completer: CompleterHandle): String {
        val session = first as SessionHolder
        val stages = second as List<CaptureStage>
        val deviceHandle = third as CameraDeviceHandle
        val sessionConfig = fourth as SessionConfig

        synchronized(session.lock) {
            // The inner block re-enters the monitor already held on the same lock, so it adds no
            // extra blocking.
            synchronized(session.lock) {
                session.prepare()
                if (!stages.isEmpty()) {
                    // Stages are acquired in order. If stage i throws, stages i-1 down to 0 are
                    // released in reverse and the exception is rethrown. With three stages and a
                    // failure at index 2, stages 1 and then 0 are released, and neither surfaces
                    // nor the completer is set.
                    var i = 0
                    try {
                        do {
                            stages[i].acquire()
                            i++
                        } while (i < stages.size)
                    } catch (exception: CaptureException) {
                        // Undo the stages acquired before the failure
                        for (it in i - 1 downTo 0) {
                            stages[it].release()
                        }
                        throw exception
                    }
                }
                // Surfaces are assigned only after every stage was acquired.
                session.surfaces = stages
            }
            // A second call on the same session fails here with IllegalStateException, after its
            // stages have already been acquired and assigned.
            Preconditions.checkState(
                session.completer == null, "The openCaptureSessionCompleter can only set once!"
            )
            // The completer is stored before createCaptureSession is called, so it is already in
            // place when session creation begins.
            session.completer = completer
            (deviceHandle.device as CameraDeviceCompat).createCaptureSession(
                sessionConfig
            )
            return "openCaptureSession[session=" + session + "]"
        }
    }
}
