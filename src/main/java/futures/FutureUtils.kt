package futures

/** Finds the navigation controller of a view (≈ Navigation). */
typealias FutureUtils = androidx.navigation.Navigation
