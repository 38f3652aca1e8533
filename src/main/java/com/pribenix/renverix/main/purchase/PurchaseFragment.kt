package com.pribenix.renverix.main.purchase

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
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
    private val purchaseViewModel: PurchaseFragmentArgs by navArgs()
    val args: PurchaseFragmentArgs get() = purchaseViewModel
    
    // The activity's view model, holding the purchase state and the offers
    val billingViewModel: SunViewModel by activityViewModels()

    /**
     * Only a host that implements PurchaseListener receives callbacks; any other host leaves
     * listener null.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is PurchaseListener) {
            listener = context
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // Inflated without attaching, because the fragment manager adds the returned view to the
        // container itself.
        val view = inflater.inflate(R.layout.fragment_purchase, container, false)
        binding = FragmentPurchaseBinding.bind(view)
        // The premium flag comes from the navigation arguments, so this screen reflects the state
        // passed in when it was opened.
        val isPremium = purchaseViewModel.isPremium
        binding?.purchaseviewSubscription?.visibility = if (isPremium) View.GONE else View.VISIBLE
        binding?.purchaseviewOneTime?.visibility = if (isPremium) View.GONE else View.VISIBLE
        binding?.tvTitle?.setText(getString(if (isPremium) R.string.purchase_premium else R.string.purchase_to_unlock))
        val i = binding?.containerRefresh?.visibility
        // The back arrow navigates up; refresh retries billing.
        binding?.toolBar?.setNavigationOnClickListener(PurchaseClickListener(this, 0))
        binding?.btnRefresh?.setOnClickListener(PurchaseClickListener(this, 1))
        // Observers are bound to viewLifecycleOwner so they stop when the view is destroyed, not
        // when the fragment is.
        billingViewModel.inAppProductDetails.observe(viewLifecycleOwner, Observer(PurchaseOfferBinder(this, 0)))
        billingViewModel.subscriptionProductDetails.observe(viewLifecycleOwner, Observer(PurchaseOfferBinder(this, 1)))
        billingViewModel.combinedProductDetails.observe(viewLifecycleOwner, Observer(PurchaseOfferBinder(this, 2)))
        return binding?.root!!
    }
    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the fragment holds no view after onDestroyView; binding is null until the
        // next onCreateView.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    }
}
