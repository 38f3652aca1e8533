package app.measurement2

/** A request to delete measurement records (≈ DeletionRequest). */
class SelectionSource

/** A request to register sources from an app (≈ SourceRegistrationRequest). */
class DateChangeListener

/** A request to register web sources (≈ WebSourceRegistrationRequest). */
class WebRequest

/** Builder steps of the requests above whose results R8 stripped; the calls after them throw. */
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
