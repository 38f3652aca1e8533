package p7

import kotlinx.coroutines.CoroutineDispatcher
import i.v3_2
import java.util.concurrent.Executor
import kotlinx.coroutines.asCoroutineDispatcher
import m6.b_2
import m6.c_2
import m6.d_2
import n6.e_2
import n6.u_2

/**
 * G picks the qualifier the Executor is looked up under: 0, 1 and 2 map to m6.a_2, c_2 and b_2,
 * and any other value maps to d_2.
 */
class a_2(@JvmField val G: Int) : e_2 {
    fun a(container: v3_2): CoroutineDispatcher {
        return when (G) {
            0 -> {
                // A binding that is not an Executor fails here with ClassCastException.
                val source = container.f(u_2(m6.a_2::class.java, Executor::class.java))
                (source as Executor).asCoroutineDispatcher()
            }
            1 -> {
                val source = container.f(u_2(c_2::class.java, Executor::class.java))
                (source as Executor).asCoroutineDispatcher()
            }
            2 -> {
                val source = container.f(u_2(b_2::class.java, Executor::class.java))
                (source as Executor).asCoroutineDispatcher()
            }
            else -> {
                val source = container.f(u_2(d_2::class.java, Executor::class.java))
                (source as Executor).asCoroutineDispatcher()
            }
        }
    }

    override fun c(container: v3_2): Any {
        return a(container)
    }

    /**
     * There is one shared instance for each selector value from 0 to 3.
     */
    companion object {
        @JvmField
        val H: a_2 = a_2(0)

        @JvmField
        val I: a_2 = a_2(1)

        @JvmField
        val J: a_2 = a_2(2)

        @JvmField
        val K: a_2 = a_2(3)
    }
}
