package app.renverix.support

import com.pribenix.renverix.main.camera.CameraFragment

class CameraContinuation(val fragment: CameraFragment) {
    var firstFragment: CameraFragment? = null
    var secondFragment: CameraFragment? = null
    var result: Any? = null
    var resumeState = 0

    // Stores the result, marks the state as resumed and re-enters the fragment's refresh.
    suspend fun invokeSuspend(value: Any?): Any? {
        result = value
        // Setting the sign bit keeps the lower bits intact, so state 1 becomes -2147483647.
        resumeState = resumeState or Integer.MIN_VALUE

        return fragment.setUpCamera()

    }

}
