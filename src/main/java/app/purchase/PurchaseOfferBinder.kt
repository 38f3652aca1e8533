/*
 * Updates the purchase screen's binding from billing data, with what choosing the shape of the
 * input. 0 fills the one-time view, 1 fills the subscription view, and other values toggle
 * visibility from a pair of product details. Filled views get a PurchaseClickListener with
 * selector 2 or 3, so taps reach purchaseOneTime or purchaseSubscription. binding!! requires the
 * view binding to exist whenever this is invoked.
 */
package app.purchase

import android.view.View.GONE
import android.view.View.VISIBLE
import com.android.billingclient.api.ProductDetails
import com.pribenix.app.renverix.R
import com.pribenix.renverix.main.purchase.PurchaseFragment

class PurchaseOfferBinder(
    private val fragment: PurchaseFragment,
    private val what: Int
) : Function1<Any?, Unit> {


    private fun updatePurchaseViews(productDetails: ProductDetails?) {
        with(fragment.binding!!) {
            when (what) {
                // One-time offer
                0 -> if (productDetails != null && productDetails.oneTimePurchaseOfferDetails != null) {
                    purchaseviewOneTime.purchaseTitle =
                        fragment.billingViewModel.inAppPrice()
                            ?: ""
                    purchaseviewOneTime.purchaseSubTitle =
                        fragment.getString(R.string.one_time_purchase)
                    purchaseviewOneTime.purchaseNote =
                        fragment.getString(R.string.pay_once)
                    purchaseviewOneTime.setOnClickListener(
                        PurchaseClickListener(fragment, 2)
                    )
                }
                // Subscription
                else -> if (productDetails != null) {
                    val priceText = fragment.getString(
                        R.string.sub_price,
                        fragment.billingViewModel.subscriptionPrice()
                            ?: ""
                    )
                    purchaseviewSubscription.purchaseTitle =
                        fragment.getString(R.string.free_trial_title)
                    purchaseviewSubscription.purchaseSubTitle =
                        priceText
                    purchaseviewSubscription.purchaseNote =
                        fragment.getString(R.string.cancel_anytime)
                    purchaseviewSubscription.setOnClickListener(
                        PurchaseClickListener(fragment, 3)
                    )
                }
            }
        }
    }


    override fun invoke(offer: Any?) = when (what) {
        0, 1 -> updatePurchaseViews(
           offer as ProductDetails?
        )
        else -> {
            val pair = offer as Pair<ProductDetails?, ProductDetails?>
            with(fragment.binding!!) {
                // Given (null, details) and isPremium false, the one-time view hides, the
                // subscription view shows and refresh hides. Given (null, null) and isPremium
                // false, only refresh shows.
                purchaseviewOneTime.visibility =
                    if (pair.first != null) VISIBLE else GONE
                purchaseviewSubscription.visibility =
                    if (pair.second != null) VISIBLE else GONE
                containerRefresh.visibility =
                    if (pair.first != null
                        || pair.second != null
                        || fragment.args.isPremium
                    ) GONE else VISIBLE
                Unit
            }
        }
    }
}
