/*
 * Builds the about screen by inflating its layout, checking by hand that the button, toolbar and
 * version text exist, and wrapping them in the generated binding. onViewCreated then attaches
 * AboutClickListener instances to the toolbar navigation and the button, built from this fragment
 * with codes 0 and 1. The host activity is kept as a PurchaseInterface only when it implements
 * that type. The binding exists only from onCreateView to onDestroyView.
 */
package com.pribenix.renverix.main.about

import about.AboutClickListener
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBindings
import com.google.android.material.appbar.MaterialToolbar
import com.pribenix.app.renverix.R
import com.pribenix.app.renverix.databinding.FragmentAboutBinding
import app.purchase.PurchaseInterface

class AboutFragment: Fragment() {
    companion object {
        const val DEFAULT_CODE: Int = 0
    }

    /**
     * Non-null only while the view exists, and cleared in onDestroyView so the fragment keeps no
     * reference to a discarded view tree.
     */
    private var binding: FragmentAboutBinding? = null
    /**
     * Stays null if the attaching context does not implement PurchaseInterface; the safe cast
     * means no exception is thrown in that case.
     */
    private var listener: PurchaseInterface? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        (context as? PurchaseInterface)?.let { listener = it }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_about, container, false)

        // Each required child view is looked up; the id of the first missing one is reported
        var missingId = R.id.btn_consume
        val btnConsume = ViewBindings.findChildViewById<Button>(view, R.id.btn_consume)
        if (btnConsume != null) {
            missingId = R.id.toolBar
            val toolBar = ViewBindings.findChildViewById<MaterialToolbar>(view, R.id.toolBar)
            if (toolBar != null) {
                missingId = R.id.tv_version
                val tvVersion = ViewBindings.findChildViewById<TextView>(view, R.id.tv_version)
                if (tvVersion != null) {
                    // The cast assumes the layout's root is a LinearLayout; any other root would
                    // throw ClassCastException here.
                    binding = FragmentAboutBinding(view as LinearLayout, btnConsume, toolBar, tvVersion)
                    tvVersion.text = "1.0.9"

                    // The version text is a fixed literal, not read from package info.
                    return binding!!.root
                }
            }
        }
        // Reached only when a lookup returned null. For example, if btn_consume is found but
        // toolBar is not, missingId is R.id.toolBar.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: ".plus(resourceName))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // binding!! relies on onCreateView having returned normally, since every normal return
        // sets binding first.
        binding!!.toolBar.setNavigationOnClickListener(AboutClickListener(this, 0))
        // The button is hidden, so it cannot be tapped while GONE even though a listener is
        // attached.
        binding!!.btnConsume.apply {
            visibility = View.GONE
        }.setOnClickListener(AboutClickListener(this, 1))
    }
}
