package app.dorderio.handlers

import androidx.recyclerview.widget.v_2
import com.pribenix.renverix.main.DordeRioActivity
import app.util.d0_2
import s.b_2

internal class DordeRioLoadLambda(private val activity: DordeRioActivity, private val dataSource: b_2) :
    suspend (d0_2) -> Any? {
    /**
     * Passes the activity's billing client and the given data source to v_2.j; p1 is not read.
     */
    override suspend operator fun invoke(p1: d0_2): Any? {
        return v_2.j(activity.billingClient(), dataSource)
    }
}
