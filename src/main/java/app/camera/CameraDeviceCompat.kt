package app.camera

/** A camera device: [createCaptureSession] creates a capture session; [state] is its state LiveData. */
abstract class CameraDeviceCompat {
    @JvmField
    var state: Any? = null

    abstract fun createCaptureSession(sessionConfiguration: SessionConfig)
}
