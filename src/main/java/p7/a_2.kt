/*
 * Builds coroutine dispatchers from executors that a ComponentContainer holds under qualifier
 * annotations. create passes the container to dispatcher, which looks up the Executor for the
 * chosen qualifier, casts it and wraps it with asCoroutineDispatcher. The companion holds one
 * prebuilt factory for each qualifier index.
 */
package p7

import kotlinx.coroutines.CoroutineDispatcher
import components.ComponentContainer
import java.util.concurrent.Executor
import kotlinx.coroutines.asCoroutineDispatcher
import concurrent.Blocking
import concurrent.Lightweight
import concurrent.UiThread
import components.ComponentFactory
import components.Qualified

/**
 * qualifierIndex picks the qualifier the Executor is looked up under: 0, 1 and 2 map to concurrent.Background, Lightweight and Blocking,
 * and any other value maps to UiThread.
 */
class CoroutineDispatcherFactory(@JvmField val qualifierIndex: Int) : ComponentFactory {
    /**
     * Each call builds a new dispatcher wrapper, and the cast throws ClassCastException if the
     * registered component is not an Executor.
     */
    fun dispatcher(container: ComponentContainer): CoroutineDispatcher {
        return when (qualifierIndex) {
            0 -> {
                val source = container.get(Qualified(concurrent.Background::class.java, Executor::class.java))
                (source as Executor).asCoroutineDispatcher()
            }
            1 -> {
                val source = container.get(Qualified(Lightweight::class.java, Executor::class.java))
                (source as Executor).asCoroutineDispatcher()
            }
            2 -> {
                val source = container.get(Qualified(Blocking::class.java, Executor::class.java))
                (source as Executor).asCoroutineDispatcher()
            }
            else -> {
                // Any index outside 0..2 lands here, for example UI_THREAD's 3 or a negative
                // value.
                val source = container.get(Qualified(UiThread::class.java, Executor::class.java))
                (source as Executor).asCoroutineDispatcher()
            }
        }
    }

    override fun create(container: ComponentContainer): Any {
        return dispatcher(container)
    }

    /**
     * These ready-made instances use indexes 0 to 3, one for each branch of dispatcher.
     */
    companion object {
        @JvmField
        val BACKGROUND: CoroutineDispatcherFactory = CoroutineDispatcherFactory(0)

        @JvmField
        val LIGHTWEIGHT: CoroutineDispatcherFactory = CoroutineDispatcherFactory(1)

        @JvmField
        val BLOCKING: CoroutineDispatcherFactory = CoroutineDispatcherFactory(2)

        @JvmField
        val UI_THREAD: CoroutineDispatcherFactory = CoroutineDispatcherFactory(3)
    }
}
