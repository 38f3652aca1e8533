/*
 * Builds ItemInAppPurchaseView under Robolectric from an attribute set and reads its bound title,
 * note and subtitle views. Text comes first from the attributes and is then replaced through the
 * subtitle and title properties.
 */
package com.pribenix.renverix.widget

import com.pribenix.app.renverix.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The purchase option card shows its texts from XML attributes and from its setters. */
@RunWith(RobolectricTestRunner::class)
class ItemInAppPurchaseViewTest {

    @Test
    fun textsComeFromAttributesThenSetters() {
        // Only title and note are given, so the subtitle attribute is absent.
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.purchaseTitle, "Lifetime")
            .addAttribute(R.attr.purchaseNote, "Pay once")
            .build()
        val view = ItemInAppPurchaseView(RuntimeEnvironment.getApplication(), attrs)
        assertEquals("Lifetime", view.binding.title.text.toString())
        assertEquals("Pay once", view.binding.note.text.toString())
        // A missing attribute reads as empty text.
        assertEquals("", view.purchaseSubTitle)

        // These setters run after construction, so they must overwrite the attribute text already
        // in the bound views.
        view.purchaseSubTitle = "€0.99 / month"
        view.purchaseTitle = "Monthly"
        assertEquals("€0.99 / month", view.binding.subTitle.text.toString())
        assertEquals("Monthly", view.binding.title.text.toString())
    }
}
