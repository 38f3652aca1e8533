/*
 * Hooks into every activity's creation through Application.ActivityLifecycleCallbacks; only
 * onActivityCreated does work, handing the activity to ReportFragment.injectIfNeededIn, while the
 * other six callbacks are empty.
 */
package androidx.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle

/** Gives each created activity a ReportFragment, which drives its lifecycle. */
class DispatcherActivityCallback : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
        // This runs at creation, before the activity is started, so the fragment is in place for
        // the later start and resume.
        ReportFragment.injectIfNeededIn(activity)
    }

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}
}
