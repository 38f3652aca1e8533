package app.emoji

import androidx.emoji2.text.EmojiCompat
import androidx.emoji2.text.FontRequestEmojiCompatConfig
import app.util.LoaderFuture
import java.util.concurrent.Executor
import java.util.concurrent.ThreadPoolExecutor

/** Loads the emoji font of [config]; [executor] does the loading. */
class FontLoader(private val config: FontRequestEmojiCompatConfig) {
    @JvmField
    val lock = Any()

    @JvmField
    var executor: Executor? = null

    fun load(callback: FontLoadCallback) {
        synchronized(lock) { executor?.let { config.setLoadingExecutor(it) } }
        config.registerInitCallback(callback)
        EmojiCompat.init(config)
    }
}

/** Completes [future] once the font loaded, or fails it; either way [executor] is shut down. */
class FontLoadCallback(private val future: LoaderFuture, private val executor: ThreadPoolExecutor) : EmojiCompat.InitCallback() {
    override fun onInitialized() {
        try {
            future.complete(null)
        } finally {
            executor.shutdown()
        }
    }

    override fun onFailed(throwable: Throwable?) {
        try {
            future.fail(throwable ?: RuntimeException("Emoji font failed to load"))
        } finally {
            executor.shutdown()
        }
    }
}
