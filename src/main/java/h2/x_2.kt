package h2

/** A navigation controller. */
typealias x_2 = androidx.navigation.NavController
