package com.google.android.gms.internal.play_billing

import android.content.Context
import androidx.emoji2.text.DefaultEmojiCompatConfig
import app.emoji.FontLoader

/** The emoji font configuration and its [loader]. */
class EmojiFontConfig(@JvmField val loader: FontLoader)

object n0_2 {
    /** The device's emoji font provider configuration, or null when it has none. */
    @JvmStatic
    fun n(context: Context): EmojiFontConfig? = DefaultEmojiCompatConfig.create(context)?.let { EmojiFontConfig(FontLoader(it)) }
}
