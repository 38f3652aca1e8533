package drawables

/** Loads drawables, vectors included. */
typealias DrawableManager = androidx.appcompat.widget.ResourceManagerInternal
