/*
 * Callback that forwards its captured context in one call to AppUtils.startExternalSubtitles and
 * returns Unit. It holds a language store, an API client, a MediaItem, a selection callback, a
 * nullable group, a name, a coroutine scope and a flag. It also holds thirteen MutableState
 * holders, a timeshift state object, an Android Context and a subtitle cache. Nothing is computed
 * here, and every value is passed exactly as captured. The holders themselves are passed rather
 * than their contents, so nothing is read from them in this class.
 */
package app.media2;

import android.content.Context;
import kotlinx.coroutines.CoroutineScope;
import kotlin.Unit;
import androidx.compose.runtime.MutableState;
import kotlin.jvm.functions.Function0;

public final class StartTask
        implements Function0 {
    public final CoroutineScope scope;
    public final ContentLanguageStore factory;
    public final RayApiClient source;
    public final MediaItem holder;
    public final Function0 onSelected;
    public final RequestIdentity group;
    public final String name;
    public final boolean enabled;
    /**
     * None of these thirteen states is read or written here; each is only handed on.
     */
    public final MutableState infoLabel;
    public final MutableState currentProgramme;
    public final MutableState categorizedProgrammes;
    public final MutableState isFavourite;
    public final MutableState channels;
    public final MutableState waitingForUser;
    public final MutableState detailLines;
    public final MutableState isExternalPlayerAvailable;
    public final MutableState loadState;
    public final RayLiveTimeshiftState playerController;
    public final Context context;
    public final MutableState onEpgLoaded;
    public final MutableState loadingMessageRes;
    public final MutableState onRefresh;
    public final SubtitleCache settingsRepository;
    public final MutableState isQualitySheetVisible;

    /**
     * Parameters map to fields in order, with api becoming source, movie becoming holder and z
     * becoming enabled; the call in invoke uses this same order.
     */
    public StartTask(ContentLanguageStore factory, RayApiClient api, MediaItem movie, Function0 onSelected, RequestIdentity group, String name, CoroutineScope coroutineScope, boolean z, MutableState infoLabel, MutableState currentProgramme, MutableState categorizedProgrammes, MutableState isFavourite, MutableState channels, MutableState waitingForUser, MutableState detailLines, MutableState isExternalPlayerAvailable, MutableState loadState, RayLiveTimeshiftState playerController, Context context, MutableState onEpgLoaded, MutableState loadingMessageRes, MutableState onRefresh, SubtitleCache settingsRepository, MutableState isQualitySheetVisible) {
        this.factory = factory;
        this.source = api;
        this.holder = movie;
        this.onSelected = onSelected;
        this.group = group;
        this.name = name;
        this.scope = coroutineScope;
        this.enabled = z;
        this.infoLabel = infoLabel;
        this.currentProgramme = currentProgramme;
        this.categorizedProgrammes = categorizedProgrammes;
        this.isFavourite = isFavourite;
        this.channels = channels;
        this.waitingForUser = waitingForUser;
        this.detailLines = detailLines;
        this.isExternalPlayerAvailable = isExternalPlayerAvailable;
        this.loadState = loadState;
        this.playerController = playerController;
        this.context = context;
        this.onEpgLoaded = onEpgLoaded;
        this.loadingMessageRes = loadingMessageRes;
        this.onRefresh = onRefresh;
        this.settingsRepository = settingsRepository;
        this.isQualitySheetVisible = isQualitySheetVisible;
    }

    /**
     * The group test passes null when group is null and group otherwise, which is group either
     * way. factory through enabled go first, then the states, the timeshift state, the Context and
     * the cache, all in field order.
     */
    @Override // Function0
    public final Object invoke() {
        // Arguments match startExternalSubtitles by position only. Many are MutableState, so a
        // swapped pair still compiles. The target and the audio track source keep their defaults.
        AppUtils.startExternalSubtitles(
                this.factory,
                this.source,
                this.holder,
                this.onSelected,
                this.group == null ?
                        null :
                        this.group,
                this.name,
                this.scope,
                this.enabled,
                this.infoLabel,
                this.currentProgramme,
                this.categorizedProgrammes,
                this.isFavourite,
                this.channels,
                this.waitingForUser,
                this.detailLines,
                this.isExternalPlayerAvailable,
                this.loadState,
                this.playerController,
                this.context,
                this.onEpgLoaded,
                this.loadingMessageRes,
                this.onRefresh,
                this.settingsRepository,
                this.isQualitySheetVisible
        );
        // The result is always Unit, whatever the call does; an exception from
        // startExternalSubtitles propagates to the caller.
        return Unit.INSTANCE;
    }
}
