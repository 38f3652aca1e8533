package app.solvevel

import com.pribenix.renverix.main.map.HomeFragment
import app.util.r0_2
import kotlinx.coroutines.withContext

suspend fun HomeFragment.loadSunPath(sun: DrawSunPathData, width: Int, height: Int) {
    val bitmap = withContext(r0_2.b) {
        // Draw the image of the sun path in the background
        renderSunPath(sun, width, height)
    }
    // This runs after withContext returns, so the view is set in the caller's context, not in
    // r0_2.b.
    binding!!.sunPathImage.setImageBitmap(bitmap)
}
