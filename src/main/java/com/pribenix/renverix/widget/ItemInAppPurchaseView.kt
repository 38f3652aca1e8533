/*
 * Wraps the item_inapp_purchase layout in a FrameLayout and keeps three text properties in sync
 * with its title, subtitle and note views. Each setter writes the view first, then stores the
 * value.
 */
package com.pribenix.renverix.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.pribenix.app.renverix.R
import com.pribenix.app.renverix.databinding.ItemInappPurchaseBinding

class ItemInAppPurchaseView @JvmOverloads constructor( context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs, 0) {

    lateinit var binding: ItemInappPurchaseBinding

    var purchaseTitle: String = ""
        set(value) {
            binding.title.text = value
            field = value
        }
    var purchaseSubTitle: String = ""
        set(value) {
            binding.subTitle.text = value
            field = value
        }
    var purchaseNote: String = ""
        set(value) {
            binding.note.text = value
            field = value
        }

    /**
     * binding must be assigned before the attribute reads below, since each setter touches binding
     * and would otherwise throw on the uninitialized lateinit.
     */
    init {
        LayoutInflater.from(context).also {
            val view = it.inflate(R.layout.item_inapp_purchase, null, false)
            binding = ItemInappPurchaseBinding.bind(view)
        }
        addView(binding.root)
        with(
            context.theme.obtainStyledAttributes(
                attrs,
                R.styleable.ItemInAppPurchaseView,
                0, 0
            )
        ) {
            try {
                // Missing attributes fall back to empty text.
                purchaseTitle = getString(2) ?: ""
                purchaseSubTitle = getString(1) ?: ""
                purchaseNote = getString(0) ?: ""
            } finally {
                recycle()
            }
        }
    }
}
