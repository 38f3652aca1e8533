package i

/** Gets the executor bound under a qualifier (≈ Firebase ComponentContainer.get). */
interface v3_2 {
    fun f(qualified: n6.u_2): Any
}
