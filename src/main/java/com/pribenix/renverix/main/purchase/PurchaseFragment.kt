/*
 * Shows the purchase screen. The premium flag from the navigation arguments decides whether both
 * offer views appear and which title is shown. Three LiveData streams from the activity-scoped
 * SunViewModel each feed a PurchaseOfferBinder chosen by index. Toolbar and refresh clicks go to
 * PurchaseClickListener, also by index. The binding exists only between onCreateView and
 * onDestroyView, and the observers follow the view lifecycle, so none outlive the view.
 */
package com.pribenix.renverix.main.purchase

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.navArgs
import app.dorderio.handlers.SunViewModel
import app.purchase.PurchaseClickListener
import app.purchase.PurchaseFragmentArgs
import app.purchase.PurchaseOfferBinder
import com.pribenix.app.renverix.R
import com.pribenix.app.renverix.databinding.FragmentPurchaseBinding

/**
 * Offers the one-time purchase and the subscription, or shows the premium
 * state when the feature is already unlocked.
 */
class PurchaseFragment : Fragment() {

    // ViewBinding for accessing layout views
    var binding: FragmentPurchaseBinding? = null
    
    // Callback supplied by the host context
    private var listener: PurchaseListener? = null
    val purchaseInterface: PurchaseListener? get() = listener
    
    // Navigation arguments
    private val navigationArgs: PurchaseFragmentArgs by navArgs()
    val args: PurchaseFragmentArgs get() = navigationArgs
    
    // View model holding the purchase state
    val billingViewModel: SunViewModel by activityViewModels()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is PurchaseListener) {
            listener = context
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_purchase, container, false)
        binding = FragmentPurchaseBinding.bind(view)
        // When true, both offers are hidden and the premium title is shown; when false, both
        // offers and the unlock title are shown.
        val isPremium = navigationArgs.isPremium
        binding?.purchaseviewSubscription?.visibility = if (isPremium) View.GONE else View.VISIBLE
        binding?.purchaseviewOneTime?.visibility = if (isPremium) View.GONE else View.VISIBLE
        binding?.tvTitle?.setText(getString(if (isPremium) R.string.purchase_premium else R.string.purchase_to_unlock))
        // The back arrow navigates up through the nav controller.
        binding?.toolBar?.setNavigationOnClickListener {
            PurchaseClickListener(this, 0).onClick(it)
        }
        binding?.btnRefresh?.setOnClickListener {
            PurchaseClickListener(this, 1).onClick(it)
        }
        // Observers are tied to viewLifecycleOwner, so a recreated view registers fresh ones and
        // the old ones stop with the old view.
        billingViewModel.inAppProductDetails.observe(viewLifecycleOwner) { PurchaseOfferBinder(this, 0)(it)
        }
        billingViewModel.subscriptionProductDetails.observe(viewLifecycleOwner) { PurchaseOfferBinder(this, 1)(it)
        }
        billingViewModel.combinedProductDetails.observe(viewLifecycleOwner) { PurchaseOfferBinder(this, 2)(it)
        }
        // binding was assigned just above, so the non-null assertion holds here.
        return binding?.root!!
    }
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    }
}
