package settings

/** The default settings. */
enum class DefaultSettings { DEFAULT }
