package futures

/** Told of a future's result or failure. */
interface FutureCallback {
    fun onSuccess(result: Any?)

    fun onFailure(t: Throwable)
}

/** A future chain: [completer] completes it, and can be set once. */
class ChainedFuture {
    @JvmField
    var completer: app.callbacks.CompleterHandle? = null
}

/** A future of a list of futures: [completer] completes it, and can be set once. */
class ListFuture {
    @JvmField
    var completer: app.callbacks.CompleterHandle? = null
}
