package app.measurement2

/** A request to delete measurement records. */
class SelectionSource

/** A request to register sources from an app. */
class DateChangeListener

/** A request to register web sources. */
class WebRequest

/** Builder steps of the requests above; the calls after them throw. */
object b_2 {
    @JvmStatic
    fun c() {
    }

    @JvmStatic
    fun g() {
    }

    @JvmStatic
    fun h() {
    }
}
