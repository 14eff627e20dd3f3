/*
 * Loads a font resource and returns a typeface with its variation axes applied, and also starts
 * EmojiCompat's metadata loading on one short-lived background thread. createTypeface fetches the
 * font through ResourcesCompat and turns the axis list into a settings string, folding in the
 * system font weight adjustment from API 31. A per-thread Paint from PaintCache then produces the
 * varied typeface. NamedThreadFactory makes the loader's worker threads run at background
 * priority.
 */
package app.emoji

import android.content.Context
import android.graphics.Paint
import android.graphics.Typeface
import android.os.Build
import android.os.Process
import androidx.compose.ui.text.font.ResourceFont
import androidx.compose.ui.unit.Density
import androidx.core.content.res.ResourcesCompat
import androidx.emoji2.text.EmojiCompat
import app.dispatch.DispatchRunnable
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

internal class EmojiFontInitializer(context: Context, emojiCompatConfig: Int) : EmojiCompat.MetadataRepoLoader {
    /**
     * Only the application context is kept, so the loader does not hold the context it was given.
     */
    val appContext: Context = context.applicationContext

    override fun load(analytics: EmojiCompat.MetadataRepoLoaderCallback) {
        val threadFactory = NamedThreadFactory("EmojiCompatInitializer", 0)

        // Core size 0, at most one thread and an unbounded queue: the first task starts a single
        // worker, later tasks wait behind it, and the worker ends after 15 idle seconds. Each load
        // call builds its own executor and hands it to the runnable along with the callback.
        val threadPoolExecutor = ThreadPoolExecutor(
            0,
            1,
            15L,
            TimeUnit.SECONDS,
            LinkedBlockingDeque(),
            threadFactory
        )
        threadPoolExecutor.allowCoreThreadTimeOut(true)
        threadPoolExecutor.execute(DispatchRunnable(1 shl 3, this@EmojiFontInitializer, analytics, threadPoolExecutor))
    }

    /**
     * Returns null when the font resource cannot be loaded. With no variation axes, the loaded
     * typeface comes back unchanged.
     */
    fun createTypeface(font: ResourceFont): Typeface? {
        if (font !is ResourceFont) return null

        val id = font.resId
        val originalFont = ResourcesCompat.getFont(appContext, id)
        val config = font.variationSettings

        val sdk = Build.VERSION.SDK_INT
        val paintHolder = PaintCache
        if (originalFont == null) return null

        val buildFontVariationTag = run {
            val axes = config.settings
            if (axes.isEmpty()) return@run originalFont

            val paintHolder = PaintCache
            val paint = paintHolder.threadPaint.get() ?: Paint().also {
                paintHolder.threadPaint.set(it)
            }
            // The Paint is reused on this thread, so settings left by an earlier call are cleared
            // before the new typeface is set.
            paint.fontVariationSettings = null
            paint.typeface = originalFont

            val density = Density(appContext)

            // Below API 31, or when the configuration reports Int.MAX_VALUE, no adjustment is
            // applied.
            val fontWeightAdjustment = if (sdk < 31 || appContext.resources.configuration.fontWeightAdjustment == Int.MAX_VALUE)
            {
                0
            } else {
                appContext.resources.configuration.fontWeightAdjustment
            }

            // The system font weight adjustment is added to the 'wght' axis, or appended as a new 'wght' axis
            val style = if (fontWeightAdjustment == 0) {
                axes.joinToString { "'" + it.axisName + "' " + it.toVariationValue(density) }
            } else {
                var isWeight = false
                val result = StringBuilder()

                // Example with adjustment 300: axes wght 500 and wdth 90 give "'wght' 800.0,'wdth'
                // 90.0". With adjustment 700, the weight 1200 is clamped to 1000.0.
                for (index in 0..axes.lastIndex) {
                    val variationSetting = axes[index]
                    val weight = if (variationSetting.axisName != "wght") {
                        variationSetting.toVariationValue(density)
                    } else {
                        isWeight = true
                        (variationSetting.toVariationValue(density) + fontWeightAdjustment.toFloat())
                            .coerceIn(1.0F, 1000.0F)
                    }

                    if (index != 0) {
                        result.append(",")
                    }
                    result.append("'")
                        .append(variationSetting.axisName)
                        .append("' ")
                        .append(weight)
                }

                // With no wght axis, a default weight of 400 is adjusted and appended, so wdth 90
                // with adjustment 300 gives "'wdth' 90.0,'wght' 700.0".
                if (!isWeight) {
                    val convertedValue = 400.0F
                    val recalculatedWeight = (convertedValue + fontWeightAdjustment.toFloat())
                        .coerceIn(1.0F, 1000.0F)
                    if (!axes.isEmpty()) {
                        result.append(",")
                    }
                    result.append("'wght' ")
                        .append(recalculatedWeight)
                }

                result.toString()
            }
            // Setting the settings string on the paint makes it derive a varied typeface, which is
            // read back as the result.
            paint.fontVariationSettings = style
            paint.typeface
        }
        return buildFontVariationTag
    }

}

/**
 * emoji2's background-priority thread factory (ConcurrencyHelpers): threads named [name], at
 * the background priority emoji2 gives them.
 */
private class NamedThreadFactory(private val name: String, private val kind: Int) : ThreadFactory {
    /**
     * Process.setThreadPriority without a thread id changes the calling thread. It therefore runs
     * inside the new thread before the task, not here on the caller's thread.
     */
    override fun newThread(runnable: Runnable): Thread {
        val thread = Thread({
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND)
            runnable.run()
        }, name)
        return thread
    }
}

/** Compose's per-thread Paint for font variation settings (TypefaceCompatApi26's, private there). */
private object PaintCache {
    /**
     * Each thread gets its own Paint, since createTypeface changes it on every call.
     */
    val threadPaint = ThreadLocal<Paint>()
}
