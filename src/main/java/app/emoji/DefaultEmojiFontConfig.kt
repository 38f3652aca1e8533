package app.emoji

import android.content.Context
import androidx.emoji2.text.DefaultEmojiCompatConfig

/** The emoji font configuration and its [loader]. */
class EmojiFontConfig(@JvmField val loader: FontLoader)

object DefaultEmojiFontConfig {
    /** The device's emoji font provider configuration, or null when it has none. */
    @JvmStatic
    fun create(context: Context): EmojiFontConfig? = DefaultEmojiCompatConfig.create(context)?.let { EmojiFontConfig(FontLoader(it)) }
}
