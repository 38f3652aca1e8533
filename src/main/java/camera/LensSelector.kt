package camera

/** The cameras a device has, as their lens facings: 0 front, 1 back. */
interface CameraRepository {
    fun availableCameras(): List<Int>
}

/** Chooses a camera by lens facing: 0 front, 1 back, null any. */
class LensSelector(private val facing: Int?) {
    fun lensFacing(): Int? = facing

    /** The first camera with this facing; IllegalArgumentException when there is none. */
    fun select(cameras: List<Int>): Int =
        cameras.firstOrNull { facing == null || it == facing }
            ?: throw IllegalArgumentException("No available camera can be found")

    companion object {
        @JvmField
        val BACK = LensSelector(1)

        @JvmField
        val FRONT = LensSelector(0)
    }
}
