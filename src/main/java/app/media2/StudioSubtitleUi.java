package app.media2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ProvidableCompositionLocal;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;
import java.util.List;
import java.util.Set;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * The TV Studio screen's composables (object AppStrings) under the name and in the argument order
 * the restart lambdas call them with. Each call hands on the composer, the force bit of the
 * changed flags (every argument is compared again, whatever order the caller's flags were made
 * in) and the caller's defaults mask.
 */
public final class StudioSubtitleUi {
    /** The composition local the screen's buttons report their label layouts to. */
    public static final ProvidableCompositionLocal sharedLocal = AppStrings.INSTANCE.getLocalTextLayoutReporter();
    public static final ProvidableCompositionLocal DefaultLambda = sharedLocal;

    private StudioSubtitleUi() {
    }

    private static int force(int changed) {
        return changed & 1;
    }

    /** A switch (StudioParts.ToggleSwitch); re-run by ChoiceAction (its callback form). */
    public static void toggleSwitch(boolean checked, Function1 onChange, Composer composer, int changed) {
        Composer restart = composer.startRestartGroup(1436227716);
        StudioParts.INSTANCE.ToggleSwitch(checked, onChange, restart, force(changed));
        ScopeUpdateScope scope = restart.endRestartGroup();
        if (scope != null) {
            scope.updateScope(new ChoiceAction(changed, onChange, checked));
        }
    }

    /** Re-run by RetryActionLambda (kind 1). */
    public static void toggleOptionRow(String title, String value, boolean selected, Function0 onClick, Composer composer, int changed) {
        Composer restart = composer.startRestartGroup(-1905113410);
        AppStrings.INSTANCE.toggleOptionRow(title, value, selected, onClick, restart, force(changed));
        ScopeUpdateScope scope = restart.endRestartGroup();
        if (scope != null) {
            scope.updateScope(new RetryActionLambda(title, value, selected, onClick, changed, 1));
        }
    }

    /** Re-run by SettingsComposable (mode 1). */
    public static void MediaPickerScreen(List items, Set queued, Set selected, String query, boolean hasAccess, boolean partialAccess,
            String notice, Function0 onSearch, Function1 onToggle, Function1 onSelectAll, Function0 onClear, Function0 onRequestAccess,
            Function0 onAddSelected, Composer composer, int changed) {
        Composer restart = composer.startRestartGroup(-516640542);
        AppStrings.INSTANCE.MediaPickerScreen(items, queued, selected, query, hasAccess, partialAccess, notice, onSearch, onToggle,
            onSelectAll, onClear, onRequestAccess, onAddSelected, restart, force(changed), 0);
        ScopeUpdateScope scope = restart.endRestartGroup();
        if (scope != null) {
            scope.updateScope(new SettingsComposable(items, queued, selected, query, hasAccess, partialAccess, notice, onSearch, onToggle,
                onSelectAll, onClear, onRequestAccess, onAddSelected, changed));
        }
    }

    public static void SectionSheet(String title, String message, Function0 onDismiss, int width, Function2 content, Composer composer, int changed, int defaults) {
        AppStrings.INSTANCE.SectionSheet(title, message, onDismiss, width, content, composer, force(changed), defaults);
    }

    public static void captionText(String text, Composer composer, int changed) {
        AppStrings.INSTANCE.captionText(text, composer, force(changed));
    }

    public static void LanguageRadioList(String title, List options, String selectedCode, Function1 onSelect, Composer composer, int changed) {
        AppStrings.INSTANCE.LanguageRadioList(title, options, selectedCode, onSelect, composer, force(changed));
    }

    /** Re-run by SectionRenderer (kind 1). */
    public static void OutputsList(List jobs, Function0 onOpenQueue, Function1 onSelectJob, Composer composer, int changed) {
        Composer restart = composer.startRestartGroup(1214385306);
        AppStrings.INSTANCE.OutputsList(jobs, onOpenQueue, onSelectJob, restart, force(changed));
        ScopeUpdateScope scope = restart.endRestartGroup();
        if (scope != null) {
            scope.updateScope(new SectionRenderer(jobs, onOpenQueue, onSelectJob, changed, 1));
        }
    }

    /** The order the merged restart lambdas use: flags, defaults, modifier, label, icon, composer, action, enabled. */
    public static void actionButton(int changed, int defaults, Modifier modifier, String label, ImageVector icon, Composer composer, Function0 onClick, boolean enabled) {
        AppStrings.INSTANCE.actionButton(label, icon, onClick, modifier, enabled, composer, force(changed), defaults);
    }

    /** Re-run by SubtitleLoadLambda (mode 0). */
    public static void cloudBanner(String status, boolean signedIn, Modifier modifier, Function0 onClick, Composer composer, int changed) {
        Composer restart = composer.startRestartGroup(-391045201);
        AppStrings.INSTANCE.cloudBanner(status, signedIn, modifier, onClick, restart, force(changed));
        ScopeUpdateScope scope = restart.endRestartGroup();
        if (scope != null) {
            scope.updateScope(new SubtitleLoadLambda(changed, modifier, status, onClick, signedIn));
        }
    }

    /** The order the merged restart lambdas use: flags, modifier, label, icon, composer, action. */
    public static void textActionButton(int changed, Modifier modifier, String label, ImageVector icon, Composer composer, Function0 onClick) {
        Composer restart = composer.startRestartGroup(1689574380);
        AppStrings.INSTANCE.textActionButton(label, icon, onClick, modifier, restart, force(changed));
        ScopeUpdateScope scope = restart.endRestartGroup();
        if (scope != null) {
            scope.updateScope(new TwoArgRunner(label, icon, onClick, modifier, changed));
        }
    }

    public static String statusLabel(JobStatus2 status) {
        return AppStrings.INSTANCE.statusLabel(status);
    }

    public static void StudioScreen(ProcessingPolicy processingPolicy, List languages, int planValue, int planLimit, String subtitleCloudQuality,
            RayActivationSession session, Function1 onSubtitleCloudQualityChanged, Function0 onOpenSettings, Function0 onBack, String accountKey,
            RequestIdentity panel, Composer composer, int changed, int changed1) {
        AppStrings.INSTANCE.StudioScreen(processingPolicy, languages, planValue, planLimit, subtitleCloudQuality, session,
            onSubtitleCloudQualityChanged, onOpenSettings, onBack, accountKey, panel, composer, force(changed), 0);
    }

    /** Pauses the running queue (AppStrings.pauseQueue). */
    public static void pauseJob(boolean isRunning, StudioQueueRunner controller, androidx.compose.runtime.MutableState notice) {
        AppStrings.INSTANCE.pauseQueue(isRunning, controller, notice);
    }

    public static void SubtitleProcessingScreen(ProcessingPolicy processingPolicy, List subtitleLanguages, int planValue, int planLimit,
            String subtitleCloudQuality, RayActivationSession session, String routeTag, Function1 onSubtitleCloudQualityChanged,
            Function0 onOpenSettings, Function0 onBack, Composer composer, int changed) {
        AppStrings.INSTANCE.SubtitleProcessingScreen(processingPolicy, subtitleLanguages, planValue, planLimit, subtitleCloudQuality, session,
            routeTag, onSubtitleCloudQualityChanged, onOpenSettings, onBack, composer, force(changed), 0);
    }

    public static void DubbingSection(List languages, String audioTarget, Function1 onSelect, Function0 onDismiss, Composer composer, int changed) {
        AppStrings.INSTANCE.DubbingSection(languages, audioTarget, onSelect, onDismiss, composer, force(changed));
    }

    public static void settingsButton(Function0 onClick, Modifier modifier, Composer composer, int changed) {
        AppStrings.INSTANCE.settingsButton(onClick, modifier, composer, force(changed));
    }

    /** Re-run by DispatchAction2 (variant 0). */
    public static void statusRow(String label, String value, Modifier modifier, Composer composer, int changed) {
        Composer restart = composer.startRestartGroup(-1224860129);
        AppStrings.INSTANCE.statusRow(label, value, modifier, restart, force(changed));
        ScopeUpdateScope scope = restart.endRestartGroup();
        if (scope != null) {
            scope.updateScope(new DispatchAction2(label, value, modifier, changed, 0));
        }
    }

    public static void MessageCard(String title, String message, String actionLabel, Function0 onAction, Composer composer, int changed, int defaults) {
        AppStrings.INSTANCE.MessageCard(title, message, actionLabel, onAction, composer, force(changed), defaults);
    }

    public static void StudioHeader(ImageVector icon, Function0 onOpenSettings, Function0 onBack, Composer composer, int changed) {
        AppStrings.INSTANCE.StudioHeader(icon, onOpenSettings, onBack, composer, force(changed));
    }

    public static void cloudBadge(ImageVector icon, Function0 onClick, Composer composer, int changed) {
        AppStrings.INSTANCE.cloudBadge(icon, onClick, composer, force(changed));
    }

    public static void JobActions(StudioTvJob job, boolean isActive, Function0 onRemove, Function0 onRegenerate, Function0 onRetry,
            Function0 onPause, Function0 onDismiss, Composer composer, int changed) {
        Composer restart = composer.startRestartGroup(-60215374);
        AppStrings.INSTANCE.JobActions(job, isActive, onRemove, onRegenerate, onRetry, onPause, onDismiss, restart, force(changed));
        ScopeUpdateScope scope = restart.endRestartGroup();
        if (scope != null) {
            scope.updateScope(new ScreenLambda2(job, isActive, onRemove, onRegenerate, onRetry, onPause, onDismiss, changed));
        }
    }

    public static void LanguageChooser(List languages, List targets, Function1 onConfirm, Function0 onDismiss, Composer composer, int changed) {
        AppStrings.INSTANCE.LanguageChooser(languages, targets, onConfirm, onDismiss, composer, force(changed));
    }

    /** A flag's new value (SubtitlePlanAction's plan change). */
    public static void setFlag(androidx.compose.runtime.MutableState state, boolean value) {
        MergedLambdaNamesKt.setFlag(state, value);
    }

    /** TrackSection's language header: the player's track list row (PlaybackPanels.subtitleSettingsItem). */
    public static void LanguageRow(String text, boolean selected, Modifier modifier, RayLanguage trailingContent, boolean highlighted,
            String subtitle, Boolean enabled, Function0 onClick, Composer composer, int changed, int defaults) {
        PlaybackPanels.subtitleSettingsItem(text, selected, modifier, trailingContent, highlighted, subtitle, enabled, onClick, composer, changed, defaults);
    }

    /**
     * A language row's press in the subtitle-language chooser (FlaggedAction kind 2): a selected
     * language leaves the chosen codes, another joins them, as AppStrings.LanguageChooser's rows do.
     */
    public static void toggleOption(boolean selected, RayLanguage option, androidx.compose.runtime.MutableState state) {
        Set chosen = (Set) state.getValue();
        state.setValue(selected ? kotlin.collections.SetsKt.minus(chosen, option.getLanguageCode()) : kotlin.collections.SetsKt.plus(chosen, option.getLanguageCode()));
    }

    /**
     * ResumableState's callee: AppUtils.kt's retryAudioUpload, whose frame it is (its fields are
     * that function's locals: the clock, the two suspend callbacks, the block, the budget, the
     * start and remaining time, the attempt), in the order the frame calls it.
     */
    public static Object retryUploadWithBackoff(Function0 clock, Function2 onRetry, Function1 block, long budgetMs, Function2 sleep,
            kotlin.coroutines.Continuation continuation) {
        return AppUtilsKt.retryAudioUpload(onRetry, sleep, clock, budgetMs, block, continuation);
    }
}
