package z

/** Told of a future's result [j] or failure [x]. */
interface c_2 {
    fun j(result: Any?)

    fun x(t: Throwable)
}

/** A future chain: [m] completes it, and can be set once. */
class d_2 {
    @JvmField
    var m: app.callbacks.CompleterHandle? = null
}

/** A future of a list of futures: [q] completes it, and can be set once. */
class k_2 {
    @JvmField
    var q: app.callbacks.CompleterHandle? = null
}
