package futures

/** Finds the navigation controller of a view. */
typealias FutureUtils = androidx.navigation.Navigation
