package androidx.fragment.app

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup

// Fragment-transition pieces that are internal to androidx.fragment.

/** A fragment view change waiting for its container: [view] ends with [finalVisibility]. */
open class w1_2(@JvmField val view: View?, @JvmField val finalVisibility: Int)

/** Runs the special effects of the fragments in container [a]. */
abstract class y1_2(@JvmField val a: ViewGroup)

/** The default special effects, animations and transitions. */
class k_2(container: ViewGroup) : y1_2(container) {
    companion object {
        /** Applies the operation's change to its view. */
        @JvmStatic
        fun m(operation: w1_2) {
            operation.view?.visibility = operation.finalVisibility
        }
    }
}

object q1_2 {
    /** The view's bounds in screen coordinates; a null view leaves [outRect]. */
    @JvmStatic
    fun g(view: View?, outRect: Rect) {
        if (view == null) return
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        outRect.set(location[0], location[1], location[0] + view.width, location[1] + view.height)
    }
}

/** The special effect of one operation; [a] marks it complete. */
open class g_2 {
    var completed = false
        private set

    fun a() {
        completed = true
    }
}

/** An animation as a special effect. */
open class f_2 : g_2()
