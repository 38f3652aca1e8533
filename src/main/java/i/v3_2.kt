package i

/** Gets the executor bound under a qualifier. */
interface v3_2 {
    fun f(qualified: n6.u_2): Any
}
