package com.pribenix.renverix.main.location

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.location.DeleteLocationClickListener
import app.location.LocationEditDialogFragment
import app.location.LocationSelectedListener
import app.location.LocationViewModel
import app.location.LocationActivityFactoryProducer
import app.location.LocationViewModelProviderFactory
import app.location.insertLocation
import app.solvevel.SelectLocationContract
import app.sunpath.SunPathLocation
import com.pribenix.app.renverix.R
import kotlinx.coroutines.launch

/**
 * The saved places: pick one (it goes back to the caller as the activity's result), delete one
 * after confirming, or add one.
 */
class LocationActivity : AppCompatActivity(), LocationSelectedListener {

    val viewModelFactory: LocationViewModelProviderFactory by lazy(LocationActivityFactoryProducer(this, 0))
    val viewModel: LocationViewModel by viewModels(factoryProducer = LocationActivityFactoryProducer(this, 1))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_location)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.location_container, LocationSelectionFragment())
                .commit()
        }
        findViewById<View>(R.id.button_add_location).setOnClickListener {
            LocationEditDialogFragment(getString(R.string.add_location), null, null, null)
                .show(supportFragmentManager, ADD_TAG)
        }
    }

    /**
     * While the add dialog is open the place comes from it and is saved; otherwise a row was
     * tapped and the place is returned.
     */
    override fun onLocationSelected(location: SunPathLocation) {
        if (supportFragmentManager.findFragmentByTag(ADD_TAG) != null) {
            lifecycleScope.launch { insertLocation(this@LocationActivity, location) }
        } else {
            setResult(RESULT_OK, Intent().putExtra(SelectLocationContract.EXTRA_LOCATION, location))
            finish()
        }
    }

    override fun onLocationDelete(location: SunPathLocation) {
        AlertDialog.Builder(this)
            .setTitle(R.string.delete_location)
            .setMessage(location.placeName)
            .setPositiveButton(R.string.delete, DeleteLocationClickListener(this, location))
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    companion object {
        /** Fragment tag of the add dialog. */
        const val ADD_TAG = "add-location"
    }
}
