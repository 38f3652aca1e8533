package z3

/** The default settings. */
enum class DefaultSettings { DEFAULT }
