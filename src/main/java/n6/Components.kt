package n6

/** Makes a component from a container (≈ Firebase ComponentFactory). */
interface e_2 {
    fun c(container: i.v3_2): Any
}

/** A type under a qualifier annotation (≈ Firebase Qualified). */
data class u_2(val qualifier: Class<out Annotation>, val type: Class<*>)
