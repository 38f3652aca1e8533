package camera

import android.hardware.camera2.params.DynamicRangeProfiles
import app.menu.TaggedWrapper

/** The dynamic ranges a camera supports, from its [profiles]; null profiles: standard range only. */
class DynamicRangesImpl(@JvmField val profiles: DynamicRangeProfiles?)

object DynamicRanges {
    /** The dynamic ranges of a camera without profiles. */
    @JvmField
    val a: TaggedWrapper = TaggedWrapper(DynamicRangesImpl(null), 13)
}
