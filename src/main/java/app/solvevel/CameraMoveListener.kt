/*
 * Keeps the sun path image pinned to its map location while the camera moves. On every camera move
 * it reads the current sun path data from the fragment's view model, projects its location to
 * screen pixels and shifts the image matrix so the image is centered there. It then logs the
 * camera target, zoom and bearing.
 */
package app.solvevel

import android.graphics.Matrix
import android.util.Log
import com.google.android.gms.maps.GoogleMap
import com.pribenix.renverix.main.map.HomeFragment

class CameraMoveListener(private val fragment: HomeFragment) : GoogleMap.OnCameraMoveListener {
    override fun onCameraMove() {
        // get the sun path from the view model and position the sun image accordingly
        val drawSunPathData = fragment.viewModel.sunPathSource.value
        // If the data, path or location is null, the image is left where it was.
        drawSunPathData?.sunPath?.location?.let { location ->
            val imageWidth = fragment.binding!!.sunPathImage.width
            val imageHeight = fragment.binding!!.sunPathImage.height
            // Subtracting half the view size centers the image on the point. For example, a
            // 400x400 view at screen (500, 300) is translated to (300, 100).
            val deltaX = imageWidth / 2
            val deltaY = imageHeight / 2
            // Calculate the position of the bitmap
            val screenPosition = fragment.mMap.projection.toScreenLocation(location)
            val animationMatrix = Matrix()
            animationMatrix.setTranslate(
                screenPosition.x.toFloat() - deltaX,
                screenPosition.y.toFloat() - deltaY
            )
            fragment.binding!!.sunPathImage.imageMatrix = animationMatrix
        }
        Log.d(
            "onCameraMove",
            "${fragment.mMap.cameraPosition.target} Zoom: ${fragment.mMap.cameraPosition.zoom}, Bearing: ${fragment.mMap.cameraPosition.bearing}"
        )
    }
}
