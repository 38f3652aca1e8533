package x

import app.util.b1_2
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.channels.Channel
import java.util.concurrent.Executor

object f_2 {
    /** A new channel of [capacity]; the other two arguments ask for defaults. */
    @JvmStatic
    fun d(capacity: Int, onUndeliveredElement: Any?, defaults: Int): j9.i_2 = j9.i_2(Channel(capacity))

    /** Runs coroutines on [executor]. */
    @JvmStatic
    fun h(executor: Executor): b1_2 = executor.asCoroutineDispatcher()
}
