package com.pribenix.renverix

import android.app.Application

/**
 * Each repository is a distinct instance, built on first access.
 */
class SunPathApplication : Application() {
    val sunPathRepository by lazy { SunPathRepository(this) }
    val secondarySunPathRepository by lazy { SunPathRepository(this) }
}
