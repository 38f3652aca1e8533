package tint

/** Tints drawables (≈ DrawableCompat). */
typealias TintCompat = androidx.core.graphics.drawable.DrawableCompat
