package app.measurement2

/** A request to delete measurement records. */
class DeletionRequest

/** A request to register sources from an app. */
class SourceRegistrationRequest

/** A request to register web sources. */
class WebSourceRegistrationRequest

/** Builder steps of the requests above; the calls after them throw. */
object RequestBuilders {
    @JvmStatic
    fun deletionRequest() {
    }

    @JvmStatic
    fun sourceRegistrationRequest() {
    }

    @JvmStatic
    fun webSourceRegistrationRequest() {
    }
}
