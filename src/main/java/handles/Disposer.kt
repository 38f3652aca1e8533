package handles

/** A handle whose dispose() lets go of what it holds. */
typealias Disposer = kotlinx.coroutines.DisposableHandle
