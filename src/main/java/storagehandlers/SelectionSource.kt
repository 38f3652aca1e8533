package storagehandlers

import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import androidx.datastore.preferences.core.Preferences

typealias SelectionSource = ReplaceFileCorruptionHandler<Preferences>
