package androidx.fragment.app

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup

// Fragment-transition pieces that are internal to androidx.fragment.

/** A fragment view change waiting for its container: [view] ends with [finalVisibility]. */
open class SpecialEffectsOperation(@JvmField val view: View?, @JvmField val finalVisibility: Int)

/** Runs the special effects of the fragments in container [a]. */
abstract class EffectsController(@JvmField val a: ViewGroup)

/** The default special effects, animations and transitions. */
class DefaultEffectsController(container: ViewGroup) : EffectsController(container) {
    companion object {
        /** Applies the operation's change to its view. */
        @JvmStatic
        fun applyContainerChanges(operation: SpecialEffectsOperation) {
            operation.view?.visibility = operation.finalVisibility
        }
    }
}

object TransitionBounds {
    /** The view's bounds in screen coordinates; a null view leaves [outRect]. */
    @JvmStatic
    fun getBoundsOnScreen(view: View?, outRect: Rect) {
        if (view == null) return
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        outRect.set(location[0], location[1], location[0] + view.width, location[1] + view.height)
    }
}

/** The special effect of one operation; [a] marks it complete. */
open class EffectInfo {
    var completed = false
        private set

    fun a() {
        completed = true
    }
}

/** An animation as a special effect. */
open class AnimationEffectInfo : EffectInfo()
