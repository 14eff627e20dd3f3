/*
 * Holds every argument of one CinemaTvPlayerScreenKt.TrackSelectionSheet call so that Compose can
 * repeat the call with a fresh Composer. The constructor copies each parameter into the matching
 * field unchanged. invoke passes them back in the same order, followed by the Composer and three
 * int masks. The only computation is rewriting the two changed masks.
 */
package app.media2;

import java.util.List;

public final class ComposeScreenInvoker implements kotlin.jvm.functions.Function2 {
    public final String $title;
    /**
     * Field assignment keeps the same List instance the caller passed, so later changes to that
     * list are visible when the sheet is replayed.
     */
    public final List $subtitleOptions;
    public final boolean $highRes;
    public final RayApiClient $apiClient;
    public final boolean $isSelected;
    public final String $language;
    public final RayRemoteSubtitleJob $subtitleJob;
    public final String $status;
    public final kotlin.jvm.functions.Function2 $onTrackSelected;
    public final kotlin.jvm.functions.Function0 $onSettingsClick;
    public final kotlin.jvm.functions.Function1 $onLanguageSelected;
    public final kotlin.jvm.functions.Function0 $onDismiss;
    /**
     * Typed as a FocusRequester and passed to TrackSelectionSheet in the thirteenth position.
     */
    public final androidx.compose.ui.focus.FocusRequester $session;
    public final boolean $showOpen;
    public final boolean $showClose;
    public final boolean $selected;
    public final boolean $pictureInPicture;
    /**
     * A State holder forwarded as is; its value is not read in this class.
     */
    public final androidx.compose.runtime.State $chromeState;
    public final kotlin.jvm.functions.Function2 $onRetry;
    public final kotlin.jvm.functions.Function1 $onItemSelected;
    public final kotlin.jvm.functions.Function0 $onRefreshClick;
    public final kotlin.jvm.functions.Function0 $onCloseClick;
    public final kotlin.jvm.functions.Function0 $onBackSelected;
    public final boolean $showLabels;
    public final kotlin.jvm.functions.Function1 $onColorChange;
    /**
     * Mask for the first group of parameters. invoke ORs in bit 0 before updateChangedFlags.
     */
    public final int $$changed;
    /**
     * Mask for the remaining parameters. It goes through updateChangedFlags without an extra bit,
     * so only the first mask carries the forced flag.
     */
    public final int $$changed1;
    /**
     * Bit set of defaulted parameters, forwarded to TrackSelectionSheet exactly as stored.
     */
    public final int $$default;

    /**
     * Several parameters share a type, such as the kotlin.jvm.functions.Function0 callbacks and the booleans. Swapping two
     * of them still compiles, so the order must match TrackSelectionSheet.
     */
    public ComposeScreenInvoker(String title, List subtitleOptions, boolean highRes, RayApiClient apiClient, boolean isSelected, String language, RayRemoteSubtitleJob subtitleJob, String status, kotlin.jvm.functions.Function2 onTrackSelected, kotlin.jvm.functions.Function0 onSettingsClick, kotlin.jvm.functions.Function1 onLanguageSelected, kotlin.jvm.functions.Function0 onDismiss, androidx.compose.ui.focus.FocusRequester session, boolean showOpen, boolean showClose, boolean selected, boolean pictureInPicture, androidx.compose.runtime.State chromeState, kotlin.jvm.functions.Function2 onRetry, kotlin.jvm.functions.Function1 onItemSelected, kotlin.jvm.functions.Function0 onRefreshClick, kotlin.jvm.functions.Function0 onCloseClick, kotlin.jvm.functions.Function0 onBackSelected, boolean showLabels, kotlin.jvm.functions.Function1 onColorChange, int changed, int changed1, int defaultFlags) {
        this.$title = title;
        this.$subtitleOptions = subtitleOptions;
        this.$highRes = highRes;
        this.$apiClient = apiClient;
        this.$isSelected = isSelected;
        this.$language = language;
        this.$subtitleJob = subtitleJob;
        this.$status = status;
        this.$onTrackSelected = onTrackSelected;
        this.$onSettingsClick = onSettingsClick;
        this.$onLanguageSelected = onLanguageSelected;
        this.$onDismiss = onDismiss;
        this.$session = session;
        this.$showOpen = showOpen;
        this.$showClose = showClose;
        this.$selected = selected;
        this.$pictureInPicture = pictureInPicture;
        this.$chromeState = chromeState;
        this.$onRetry = onRetry;
        this.$onItemSelected = onItemSelected;
        this.$onRefreshClick = onRefreshClick;
        this.$onCloseClick = onCloseClick;
        this.$onBackSelected = onBackSelected;
        this.$showLabels = showLabels;
        this.$onColorChange = onColorChange;
        this.$$changed = changed;
        this.$$changed1 = changed1;
        this.$$default = defaultFlags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The Composer arrives as the first argument; the second argument is ignored.
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
        int changed = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
        // changed1 is rewritten on its own, with no bit ORed in, while changed gets bit 0 added on
        // the line above.
        int changed1 = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.$$changed1);
        // After the twenty-five captured values come the Composer and then the three masks, in the
        // order changed, changed1, default.
        CinemaTvPlayerScreenKt.TrackSelectionSheet(this.$title, this.$subtitleOptions, this.$highRes, this.$apiClient, this.$isSelected, this.$language, this.$subtitleJob, this.$status, this.$onTrackSelected, this.$onSettingsClick, this.$onLanguageSelected, this.$onDismiss, this.$session, this.$showOpen, this.$showClose, this.$selected, this.$pictureInPicture, this.$chromeState, this.$onRetry, this.$onItemSelected, this.$onRefreshClick, this.$onCloseClick, this.$onBackSelected, this.$showLabels, this.$onColorChange, composer, changed, changed1, this.$$default);
        return kotlin.Unit.INSTANCE;
    }
}
