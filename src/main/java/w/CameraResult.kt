package w

/** A camera configuration (≈ CameraX Config). */
interface d0_2

/** Has a camera configuration (≈ CameraX ReadableConfig). */
interface y0_2 {
    fun v(): d0_2
}

/** What a capture result reports (≈ CameraX CameraCaptureResult). */
interface Provider {
    fun getFlags(): Any

    fun getTimeout(): Long

    fun getState(): Any

    fun getStatus(): Any

    fun getMode(): Any
}

/** The tags of a capture (≈ TagBundle); EMPTY has none. */
enum class SyncState { EMPTY }

/** Auto-focus state (≈ CameraCaptureMetaData.AfState). */
enum class PowerState { UNKNOWN }

/** Auto-exposure state (≈ CameraCaptureMetaData.AeState). */
enum class SessionState { UNKNOWN }

/** Auto-white-balance state (≈ CameraCaptureMetaData.AwbState). */
enum class ConnectionState { UNKNOWN }
