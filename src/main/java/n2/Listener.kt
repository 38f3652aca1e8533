package n2

/** Told when something becomes empty. */
interface Listener {
    fun onEmpty()
}
