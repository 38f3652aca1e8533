package concurrent

/** Qualifiers of the executors a component can ask for. */
annotation class Background

annotation class Blocking

annotation class Lightweight

annotation class UiThread
