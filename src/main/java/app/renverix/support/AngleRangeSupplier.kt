/*
 * Supplies fixed angle sequences as a no-argument function, with kind choosing the sequence. The
 * companion evaluates kinds 1, 2 and 3 once, when the class initializes, and exposes the results
 * as static fields.
 */
package app.renverix.support

import app.purchase.PurchaseInterface
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

class AngleRangeSupplier(val kind: Int) : Lambda<Any?>(0),
    Function0<Any?> {
    /**
     * Kind 1 gives 0, 10, …, 350 (36 values); any other kind gives 0, 5, …, 360 (73 values, with
     * 360 included).
     */
    fun angleRange() : IntProgression {
        val range = when (kind) {
            1 -> 0..350 step 10
            else -> 0..360 step 5
        }
        return range
    }

    override fun invoke(): Any? {
        return when (kind) {
            // every kind other than 0, 1 and 2 builds the preset list
            !in 0..2 -> {
                (10..170 step 10).toMutableList().apply {
                    add(0, 3)
                    add(177)
                }
            }
            1 -> {
                angleRange()
            }
            2 -> {
                angleRange()
            }
            else -> {
                // Kind 0 throws, with a message built from PurchaseInterface's canonical name.
                throw RuntimeException(PurchaseInterface::class.java.canonicalName + " must be implemented.")
            }
        }
    }

    companion object {
        @JvmField
        val AZIMUTHS = AngleRangeSupplier(1).invoke() as IntProgression
        @JvmField
        val ELEVATIONS = AngleRangeSupplier(3).invoke() as List<Int>
        @JvmField
        val AZIMUTH_LINE_POINTS = AngleRangeSupplier(2).invoke() as IntProgression
    }
}
