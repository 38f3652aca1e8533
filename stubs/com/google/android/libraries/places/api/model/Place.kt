// Stand-in for the Places SDK's Place (Places is a server that cannot run here): the fields the
// app asks for, any of which may be missing.
package com.google.android.libraries.places.api.model

import com.google.android.gms.maps.model.LatLng

class Place private constructor(val id: String?, val name: String?, val latLng: LatLng?) {

    enum class Field { ID, NAME, LAT_LNG }

    class Builder {
        private var id: String? = null
        private var name: String? = null
        private var latLng: LatLng? = null
        fun setId(id: String?) = apply { this.id = id }
        fun setName(name: String?) = apply { this.name = name }
        fun setLatLng(latLng: LatLng?) = apply { this.latLng = latLng }
        fun build() = Place(id, name, latLng)
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
