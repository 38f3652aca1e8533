package q

import android.hardware.camera2.params.DynamicRangeProfiles
import app.menu.TaggedWrapper

/** The dynamic ranges a camera supports, from its [profiles]; null profiles: standard range only. */
class c_2(@JvmField val profiles: DynamicRangeProfiles?)

object d_2 {
    /** The dynamic ranges of a camera without profiles. */
    @JvmField
    val a: TaggedWrapper = TaggedWrapper(c_2(null), 13)
}
