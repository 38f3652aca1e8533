/*
 * Checks that PlaceLikelihoodListener resumes its caller in both outcomes. A failed lookup task
 * resumes it with the task's exception, and a response with no likelihoods resumes it with a null
 * success. One continuation collects both results, so the asserted list also fixes their order.
 */
package app.dorderio.handlers

import com.google.android.gms.tasks.Tasks
import com.google.android.libraries.places.api.model.PlaceLikelihood
import com.google.android.libraries.places.api.net.FindCurrentPlaceResponse
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import org.junit.Assert.assertEquals
import org.junit.Test

class PlaceLikelihoodListenerTest {
    @Test
    fun aFailedOrEmptyLookupStillResumesTheCaller() {
        val results = mutableListOf<Result<Any?>>()
        val caller = Continuation<Any?>(EmptyCoroutineContext) { results += it }
        val error = IllegalStateException("no network")
        PlaceLikelihoodListener(0, caller).onComplete(Tasks.forException(error))
        // An anonymous response whose likelihood list is empty models a lookup that found no
        // place.
        val nothingNear = object : FindCurrentPlaceResponse() {
            override val placeLikelihoods = emptyList<PlaceLikelihood>()
        }
        PlaceLikelihoodListener(0, caller).onComplete(Tasks.forResult(nothingNear))
        assertEquals(listOf(Result.failure<Any?>(error), Result.success(null)), results)
    }
}
