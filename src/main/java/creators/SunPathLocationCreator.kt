/*
 * Rebuilds a SunPathLocation from a parcel for Android's Parcelable machinery.
 */
package creators

import android.os.Parcel
import android.os.Parcelable
import app.sunpath.SunPathLocation

/**
 * Reads a SunPathLocation in the order SunPathLocation.writeToParcel writes it.
 */
class SunPathLocationCreator : Parcelable.Creator<SunPathLocation> {
    /**
     * Two strings, two doubles and an int are read in turn; a null string fails with
     * NullPointerException at !!.
     */
    override fun createFromParcel(source: Parcel): SunPathLocation = SunPathLocation(
        source.readString()!!,
        source.readString()!!,
        source.readDouble(),
        source.readDouble(),
        source.readInt()
    )

    override fun newArray(size: Int): Array<SunPathLocation?> = arrayOfNulls(size)
}
