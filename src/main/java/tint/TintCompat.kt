package tint

/** Tints drawables. */
typealias TintCompat = androidx.core.graphics.drawable.DrawableCompat
