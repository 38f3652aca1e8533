package listeners

/** Told when something becomes empty. */
interface EmptyListener {
    fun onEmpty()
}
