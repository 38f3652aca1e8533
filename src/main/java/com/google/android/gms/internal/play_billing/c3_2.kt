package com.google.android.gms.internal.play_billing

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/** Coroutine builders. */
object c3_2 {
    /**
     * Launches [block] in [scope]: bit 1 of [defaults] takes the empty context
     * instead of [context], bit 2 the default start instead of [start].
     */
    @JvmStatic
    fun v(scope: CoroutineScope, context: CoroutineContext?, start: Int, block: suspend CoroutineScope.() -> Unit, defaults: Int): Job =
        scope.launch(
            if (defaults and 1 != 0) EmptyCoroutineContext else context!!,
            CoroutineStart.values()[if (defaults and 2 != 0) 0 else start],
            block
        )

    /** Runs [block] in [scope] and hands back its result to come. */
    @JvmStatic
    fun <T> f(scope: CoroutineScope, block: suspend CoroutineScope.() -> T): Deferred<T> = scope.async(block = block)
}
