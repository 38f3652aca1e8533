package com.google.android.gms.internal.measurement

import app.camera.CaptureCallbackHolder

/** A camera device: [u] creates a capture session; [H] is its state LiveData. */
abstract class t4_2 {
    @JvmField
    var H: Any? = null

    abstract fun u(sessionConfiguration: CaptureCallbackHolder)
}
