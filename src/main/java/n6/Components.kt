package n6

/** Makes a component from a container. */
interface e_2 {
    fun c(container: i.v3_2): Any
}

/** A type under a qualifier annotation. */
data class u_2(val qualifier: Class<out Annotation>, val type: Class<*>)
