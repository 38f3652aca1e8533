/*
 * Immutable location value with a name, an id, coordinates and a zoom level that can be sent
 * through a Parcel and compared by value. toLatLng converts the coordinates for the maps library.
 */
package app.sunpath

import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.maps.model.LatLng
import creators.SunPathLocationCreator

class SunPathLocation(
    val placeName: String,
    val placeId: String,
    val latitude: Double,
    val longitude: Double,
    val zoom: Int
) : Parcelable {

    fun toLatLng(): LatLng {
        return LatLng(latitude, longitude)
    }

    override fun describeContents(): Int {
        // Zero means the parcel holds no file descriptors.
        return 0
    }

    /**
     * Fields are written in a fixed order with no tags, so whatever reads the parcel must read
     * them back in this same order.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(placeName)
        out.writeString(placeId)
        out.writeDouble(latitude)
        out.writeDouble(longitude)
        out.writeInt(zoom)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SunPathLocation) return false
        if (placeName != other.placeName) return false
        if (placeId != other.placeId) return false
        // Double.compareTo counts NaN equal to NaN and 0.0 different from -0.0, matching the
        // Double.hashCode used below.
        if (latitude.compareTo(other.latitude) != 0) return false
        if (longitude.compareTo(other.longitude) != 0) return false
        return zoom == other.zoom
    }

    override fun hashCode(): Int {
        var result = placeName.hashCode()
        result = 31 * result + placeId.hashCode()
        result = 31 * result + latitude.hashCode()
        result = 31 * result + longitude.hashCode()
        result = 31 * result + zoom.hashCode()
        return result
    }

    override fun toString(): String {
        return "SunPathLocation(placeName=$placeName, placeId=$placeId, latitude=$latitude, longitude=$longitude, zoom=$zoom)"
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SunPathLocation> = SunPathLocationCreator()
    }
}
