/*
 * Suspend function taking a list of SunPathLocation; its body is empty.
 */
package app.location

import app.sunpath.SunPathLocation

suspend fun locationList(response: List<SunPathLocation>) {
}
