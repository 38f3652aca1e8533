// Stand-in for the Places SDK's AutocompleteActivityMode (see Autocomplete.kt).
package com.google.android.libraries.places.widget.model

enum class AutocompleteActivityMode { FULLSCREEN }
