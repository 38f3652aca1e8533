package x

import kotlinx.coroutines.channels.Channel

object f_2 {
    /** A new channel of [capacity]; the other two arguments ask for defaults. */
    @JvmStatic
    fun d(capacity: Int, onUndeliveredElement: Any?, defaults: Int): j9.i_2 = j9.i_2(Channel(capacity))
}
