package w

/** A camera configuration. */
interface d0_2

/** Has a camera configuration. */
interface y0_2 {
    fun v(): d0_2
}

/** What a capture result reports. */
interface Provider {
    fun getFlags(): Any

    fun getTimeout(): Long

    fun getState(): Any

    fun getStatus(): Any

    fun getMode(): Any
}

/** The tags of a capture; EMPTY has none. */
enum class SyncState { EMPTY }

/** Auto-focus state. */
enum class PowerState { UNKNOWN }

/** Auto-exposure state. */
enum class SessionState { UNKNOWN }

/** Auto-white-balance state. */
enum class ConnectionState { UNKNOWN }
