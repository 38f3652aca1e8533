package handles

/** A handle whose dispose() lets go of what it holds (≈ kotlinx DisposableHandle). */
typealias Disposer = kotlinx.coroutines.DisposableHandle
