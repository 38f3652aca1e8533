package capture

/** A camera configuration. */
interface CameraConfig

/** Has a camera configuration. */
interface ConfigProvider {
    fun getConfig(): CameraConfig
}

/** What a capture result reports. */
interface CameraCaptureResult {
    fun getTagBundle(): Any

    fun getTimestamp(): Long

    fun getAfState(): Any

    fun getAeState(): Any

    fun getAwbState(): Any
}

/** The tags of a capture; EMPTY has none. */
enum class TagBundle { EMPTY }

/** Auto-focus state. */
enum class AfState { UNKNOWN }

/** Auto-exposure state. */
enum class AeState { UNKNOWN }

/** Auto-white-balance state. */
enum class AwbState { UNKNOWN }
