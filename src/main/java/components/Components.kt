package components

/** Makes a component from a container. */
interface ComponentFactory {
    fun create(container: ComponentContainer): Any
}

/** A type under a qualifier annotation. */
data class Qualified(val qualifier: Class<out Annotation>, val type: Class<*>)
