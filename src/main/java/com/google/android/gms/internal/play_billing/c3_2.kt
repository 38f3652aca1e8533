package com.google.android.gms.internal.play_billing

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/** Coroutine builders as the copied code calls them (≈ kotlinx BuildersKt). */
object c3_2 {
    /**
     * Launches [block] in [scope] (≈ launch$default): bit 1 of [defaults] takes the empty context
     * instead of [context], bit 2 the default start instead of [start].
     */
    @JvmStatic
    fun v(scope: CoroutineScope, context: CoroutineContext?, start: Int, block: suspend CoroutineScope.() -> Unit, defaults: Int): Job =
        scope.launch(
            if (defaults and 1 != 0) EmptyCoroutineContext else context!!,
            CoroutineStart.values()[if (defaults and 2 != 0) 0 else start],
            block
        )

    /** Runs [block] in [scope] and hands back its result to come (≈ async). */
    @JvmStatic
    fun <T> f(scope: CoroutineScope, block: suspend CoroutineScope.() -> T): Deferred<T> = scope.async(block = block)
}
