package app.media2

import androidx.compose.ui.graphics.Color
import java.io.File

/**
 * The name under which the channel, settings and account screens read the dark-theme flag
 * (SyncUtils.enabled, set by AppTheme) and its colour roles. Other parts add the members their
 * callers use here.
 */
object ChannelPanel {
    /**
     * The parental PIN form ([ParentalPinFormBody]) in its compiled form, which SubtitleTaskLambda
     * kind 1 restarts: [onFirst] cancels, [onSecond] follows an accepted PIN; [onThird], the
     * form's dismissal, is the cancel its callers hand.
     */
    @JvmStatic
    fun Content(
        mode: EpgInfo,
        title: String,
        controls: ChannelControlStore,
        onFirst: Function0<*>,
        onSecond: Function0<*>,
        onThird: Function0<*>,
        composer: androidx.compose.runtime.Composer,
        changed: Int,
    ) {
        val restart = composer.startRestartGroup(-1_688_436_904)
        val body: @androidx.compose.runtime.Composable () -> Unit = {
            ParentalPinFormBody(controls, mode, title, { onFirst() }, { onSecond() })
        }
        @Suppress("UNCHECKED_CAST")
        composeRestartable(restart, body, SubtitleTaskLambda(mode, title, controls, onFirst as () -> Any?, onSecond as () -> Any?, onThird as () -> Any?, changed))
    }

    @JvmStatic val enabled: Boolean get() = SyncUtils.enabled
    @JvmStatic val isEnabled: Boolean get() = SyncUtils.enabled
    @JvmStatic val isDarkTheme: Boolean get() = SyncUtils.enabled
    @JvmStatic val darkTheme: Boolean get() = SyncUtils.enabled
    @JvmStatic val isDark: Boolean get() = SyncUtils.enabled
    /** Read as the dark flag too: the screens pick the dark colour when it is true. */
    @JvmStatic val isLight: Boolean get() = SyncUtils.enabled
    @JvmStatic val panelTint: Boolean get() = SyncUtils.enabled

    fun themedColor(dark: Long, light: Long): Color = SyncUtils.themedColor(dark, light)
    fun textColor(): Color = SyncUtils.textColor()
    fun primaryTextColor(): Color = SyncUtils.textColor()
    fun secondaryTextColor(): Color = SyncUtils.secondaryTextColor()
    fun mutedColor(): Color = SyncUtils.secondaryTextColor()
    fun cardColor(): Color = SyncUtils.surfaceColor()
    fun surfaceColor(): Color = SyncUtils.surfaceColor()
    fun panelBackground(): Color = SyncUtils.surfaceColor()
    fun screenBackground(): Color = SyncUtils.backgroundColor()
    fun accentColor(): Color = SyncUtils.accentColor()
    fun onAccentColor(): Color = SyncUtils.onAccentColor()

    /** The microphone recording's error listener keeps what was recorded (saveRecording). */
    @JvmStatic
    fun saveInterruptedRecording(file: File?, stop: () -> Unit, release: () -> Unit): Boolean =
        saveRecording(file, stop, release)

    /**
     * An option of a panel: [label] (with a check mark when [showIcon] and [selected]), in the
     * accent colour while [selected]; a click runs [onClick] while [enabled]; nothing shows unless
     * [visible]. Drawn with the caller's composer; it recomposes through OverlayContent.
     */
    @JvmStatic
    fun showOptionButton(
        label: String, showIcon: Boolean, enabled: Boolean, visible: Boolean, modifier: androidx.compose.ui.Modifier?,
        selected: Boolean, onClick: () -> Unit, composer: androidx.compose.runtime.Composer, changed: Int, default: Int,
    ) {
        val restart = composer.startRestartGroup(1927046318)
        if (visible) ComposerCalls.run(restart) {
            TvChip(
                onClick = { if (enabled) onClick() }, modifier = modifier ?: androidx.compose.ui.Modifier,
                containerColor = if (selected) AppColors.accent else AppColors.secondaryButton,
            ) {
                androidx.compose.material3.Text(
                    (if (showIcon && selected) "\u2713 " else "") + translate(label),
                    color = if (enabled) AppColors.textPrimary else AppColors.textSecondary,
                )
            }
        }
        @Suppress("UNCHECKED_CAST")
        restart.endRestartGroup()?.updateScope(
            OverlayContent(label, showIcon, enabled, visible, modifier, selected, onClick, changed, default) as (androidx.compose.runtime.Composer, Int) -> Unit,
        )
    }
}
