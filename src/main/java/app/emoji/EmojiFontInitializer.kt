package app.emoji

import android.content.Context
import android.graphics.Paint
import android.graphics.Typeface
import android.os.Build
import app.coroutines.IntCommand
import app.dispatch.DispatchRunnable
import common.Analytics
import common.Densities
import common.IntRangeUtil
import fontres.FontResources
import fonts.PaintCache
import fonts.ResourceFontSpec
import strings.Joiner
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * Runs its setup on a background thread and builds typefaces whose variation settings include the
 * system font weight adjustment.
 */
internal class EmojiFontInitializer(context: Context, emojiCompatConfig: Int) : LibrarySegment {
    val appContext: Context = context.applicationContext

    override fun initialize(analytics: Analytics) {
        val threadFactory = NamedThreadFactory("EmojiCompatInitializer", 0)

        // At most one worker thread runs and it exits after 15 idle seconds; the unbounded deque
        // queues any further tasks instead of rejecting them.
        val threadPoolExecutor = ThreadPoolExecutor(
            0,
            1,
            15L,
            TimeUnit.SECONDS,
            LinkedBlockingDeque(),
            threadFactory
        )
        // Lets the single worker end after the keep-alive, so no thread lingers once the work is
        // done.
        threadPoolExecutor.allowCoreThreadTimeOut(true)
        threadPoolExecutor.execute(DispatchRunnable(1 shl 3, this@EmojiFontInitializer, analytics, threadPoolExecutor))
    }

    /**
     * Returns the loaded font unchanged when it has no variation axes; otherwise returns the
     * typeface of a per-thread Paint after the settings are applied.
     */
    fun createTypeface(font: ResourceFontSpec): Typeface? {
        if (font !is ResourceFontSpec) return null

        val id = font.resId
        val originalFont = FontResources.load(appContext, id)!!
        val config = font.variation

        val sdk = Build.VERSION.SDK_INT
        val paintHolder = PaintCache
        if (originalFont == null) return null

        val buildFontVariationTag = run {
            val axes = config.settings
            if (axes.isEmpty()) return@run originalFont

            val paintHolder = PaintCache
            // One Paint per thread, created and stored on first use, so concurrent calls never
            // share a Paint.
            val paint = paintHolder.threadPaint.get() ?: Paint().also {
                paintHolder.threadPaint.set(it)
            }
            // Cleared before the typeface is set so settings left by an earlier call on this
            // thread do not carry over.
            paint.fontVariationSettings = null
            paint.typeface = originalFont

            val density = Densities.fromContext(appContext)

            // The adjustment exists only from API 31, and Int.MAX_VALUE means undefined; both
            // count as no adjustment.
            val fontWeightAdjustment = if (sdk < 31 || appContext.resources.configuration.fontWeightAdjustment == Int.MAX_VALUE)
            {
                0
            } else {
                appContext.resources.configuration.fontWeightAdjustment
            }

            // The system font weight adjustment is added to the 'wght' axis, or appended as a new 'wght' axis
            val style = if (fontWeightAdjustment == 0) {
                val paint = null
                val transform = IntCommand(density)
                Joiner.join(axes, paint, transform, 31)
            } else {
                var isWeight = false
                val result = StringBuilder()

                // Example: axes 'wght' 500 and 'wdth' 90 with adjustment 300 give "'wght'
                // 800.0,'wdth' 90.0"; a sum over 1000 is clamped to 1000.
                for (index in 0..axes.lastIndex) {
                    val variationSetting = axes[index]
                    val weight = if (variationSetting.axisName() != "wght") {
                        variationSetting.value()
                    } else {
                        isWeight = true
                        IntRangeUtil.clamp(
                            variationSetting.value() + fontWeightAdjustment.toFloat(),
                            1.0F,
                            1000.0F
                        )
                    }

                    if (index != 0) {
                        result.append(",")
                    }
                    result.append("'")
                        .append(variationSetting.axisName())
                        .append("' ")
                        .append(weight)
                }

                // With no 'wght' axis, the adjustment is applied to the default weight 400, so
                // +300 appends "'wght' 700.0".
                if (!isWeight) {
                    val convertedValue = 400.0F
                    val recalculatedWeight = IntRangeUtil.clamp(
                        convertedValue + fontWeightAdjustment.toFloat(),
                        1.0F,
                        1000.0F
                    )
                    if (!axes.isEmpty()) {
                        result.append(",")
                    }
                    result.append("'wght' ")
                        .append(recalculatedWeight)
                }

                result.toString()
            }
            // The typeface read back after this carries the variation string just built.
            paint.fontVariationSettings = style
            paint.typeface
        }
        return buildFontVariationTag
    }

}
