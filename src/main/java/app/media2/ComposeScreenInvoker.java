package app.media2;

import java.util.List;

/**
 * Holds every argument of TrackSelectionSheet so it can be called again unchanged.
 */
public final class ComposeScreenInvoker implements vi.e_2 {
    public final String $title;
    public final List $subtitleOptions;
    public final boolean $highRes;
    public final RayApiClient $apiClient;
    public final boolean $isSelected;
    public final String $language;
    public final RayRemoteSubtitleJob $subtitleJob;
    public final String $status;
    public final vi.e_2 $onTrackSelected;
    public final vi.a_2 $onSettingsClick;
    public final vi.c_2 $onLanguageSelected;
    public final vi.a_2 $onDismiss;
    public final i3.t_2 $session;
    public final boolean $showOpen;
    public final boolean $showClose;
    public final boolean $selected;
    public final boolean $pictureInPicture;
    public final r2.r2_2 $chromeState;
    public final vi.e_2 $onRetry;
    public final vi.c_2 $onItemSelected;
    public final vi.a_2 $onRefreshClick;
    public final vi.a_2 $onCloseClick;
    public final vi.a_2 $onBackSelected;
    public final boolean $showLabels;
    public final vi.c_2 $onColorChange;
    public final int $$changed;
    public final int $$changed1;
    public final int $$default;

    /**
     * Several parameters share a type, such as the vi.a_2 callbacks and the booleans. Swapping two
     * of them still compiles, so the order must match TrackSelectionSheet.
     */
    public ComposeScreenInvoker(String title, List subtitleOptions, boolean highRes, RayApiClient apiClient, boolean isSelected, String language, RayRemoteSubtitleJob subtitleJob, String status, vi.e_2 onTrackSelected, vi.a_2 onSettingsClick, vi.c_2 onLanguageSelected, vi.a_2 onDismiss, i3.t_2 session, boolean showOpen, boolean showClose, boolean selected, boolean pictureInPicture, r2.r2_2 chromeState, vi.e_2 onRetry, vi.c_2 onItemSelected, vi.a_2 onRefreshClick, vi.a_2 onCloseClick, vi.a_2 onBackSelected, boolean showLabels, vi.c_2 onColorChange, int changed, int changed1, int defaultFlags) {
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
        r2.n_2 composer = (r2.n_2) obj;
        int changed = r2.b_2.I(this.$$changed | 1);
        int changed1 = r2.b_2.I(this.$$changed1);
        // The argument order mirrors the field order. Keep it aligned with the sheet's parameter
        // list, because a reorder between same-typed callbacks is not caught.
        CinemaTvPlayerScreenKt.TrackSelectionSheet(this.$title, this.$subtitleOptions, this.$highRes, this.$apiClient, this.$isSelected, this.$language, this.$subtitleJob, this.$status, this.$onTrackSelected, this.$onSettingsClick, this.$onLanguageSelected, this.$onDismiss, this.$session, this.$showOpen, this.$showClose, this.$selected, this.$pictureInPicture, this.$chromeState, this.$onRetry, this.$onItemSelected, this.$onRefreshClick, this.$onCloseClick, this.$onBackSelected, this.$showLabels, this.$onColorChange, composer, changed, changed1, this.$$default);
        return hi.a0_2.a;
    }
}
