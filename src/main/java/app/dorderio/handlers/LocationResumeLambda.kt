/*
 * Turns a callback that hands back an Any? value into a resumed Continuation<Location?>: each call
 * casts the value to Location?, resumes the continuation with it whatever kind holds, then returns
 * Unit.
 */
package app.dorderio.handlers

import android.location.Location
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class LocationResumeLambda(private val kind: Int, private val continuation: Continuation<Location?>) :
    (Any?) -> Any {
    override fun invoke(value: Any?): Any {
        when (kind) {
            0 -> {
                // A null value resumes with null, while a non-null value that is not a Location
                // throws ClassCastException before resume is reached.
                val result = value as Location?
                when (kind) {
                    0 -> {
                        continuation.resume(result)
                    }

                    else -> {
                        continuation.resume(result)
                    }
                }
            }

            else -> {
                val result = value as Location?
                when (kind) {
                    0 -> {
                        continuation.resume(result)
                    }

                    else -> {
                        continuation.resume(result)
                    }
                }
            }
        }
        return Unit
    }
}
