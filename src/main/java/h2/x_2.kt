package h2

/** A navigation controller (≈ NavController). */
typealias x_2 = androidx.navigation.NavController
