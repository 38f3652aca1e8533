package app.solvevel

import com.pribenix.renverix.main.map.HomeFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun HomeFragment.loadSunPath(sun: DrawSunPathData, width: Int, height: Int) {
    val bitmap = withContext(Dispatchers.IO) {
        // Draw the image of the sun path in the background
        renderSunPath(sun, width, height)
    }
    // This runs after withContext returns, so the view is set in the caller's context, not in
    // Dispatchers.IO.
    binding!!.sunPathImage.setImageBitmap(bitmap)
}
