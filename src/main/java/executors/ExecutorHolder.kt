package executors

import java.util.concurrent.ExecutorService

/** An executor and what it serves. */
class ExecutorHolder(@JvmField val executor: ExecutorService, @JvmField val kind: Int)
