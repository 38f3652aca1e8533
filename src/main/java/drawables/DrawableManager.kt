package drawables

/** Loads drawables, vectors included (≈ appcompat ResourceManagerInternal). */
typealias DrawableManager = androidx.appcompat.widget.ResourceManagerInternal
