package cameraerrors

/** A camera the device should have is missing. */
class CameraMissingException(message: String, cause: Throwable) : Exception(message, cause)
