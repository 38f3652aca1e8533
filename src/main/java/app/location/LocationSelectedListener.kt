package app.location

import app.sunpath.SunPathLocation

/**
 * Host of the saved-places list and of the save/add dialog.
 */
interface LocationSelectedListener {
    /** A row was tapped, or the dialog produced a valid place. */
    fun onLocationSelected(location: SunPathLocation)

    /** The delete button of a row was tapped. */
    fun onLocationDelete(location: SunPathLocation)
}
