/*
 * Function1 that receives an AudioTrackSelection and starts external subtitles for it. It holds
 * the twenty-four values captured by its constructor, including a settings store, API client,
 * media item, scope, Context and many MutableStates. invoke passes all of them, in constructor
 * order, to AppUtils.startExternalSubtitles, adding the store's preferred language and a
 * MergedProducer that wraps the selection. Each call builds a new MergedProducer, so every
 * selection gets its own. The result of startExternalSubtitles is dropped and Unit is returned.
 */
package app.media2;

import app.dispatch2.MergedProducer;
import android.content.Context;
import kotlin.Unit;
import androidx.compose.runtime.MutableState;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.CoroutineScope;

public final class SyncSourcesAction implements Function1 {
    public final RayApiClient config;
    public final Context context;
    public final MutableState countState;
    public final MutableState dataState;
    public final MutableState dialogHost;
    public final MutableState dismissState;
    public final MutableState errorState;
    public final MediaItem fullResProvider;
    public final MutableState headerState;
    public final MutableState listState;
    public final RayLiveTimeshiftState listSwipeTrail;
    public final CoroutineScope loading;
    public final boolean messages;
    public final String name;
    public final Function0 operations;
    public final MutableState pending;
    public final RequestIdentity playby;
    public final MutableState result;
    public final MutableState selectionState;
    public final ContentLanguageStore settings;
    public final MutableState title;
    public final SubtitleCache videoResolution;
    public final MutableState visibleState;
    public final MutableState watchStatsState;

    /**
     * Some parameter and field names differ: the ContentLanguageStore becomes settings, the
     * RayLiveTimeshiftState becomes listSwipeTrail and the SubtitleCache becomes videoResolution.
     * Keep this order in step with the call in invoke when adding arguments.
     */
    public SyncSourcesAction(ContentLanguageStore contentLanguageStore, RayApiClient apiClient, MediaItem mediaItem, Function0 function0, RequestIdentity requestIdentity, String str, CoroutineScope channelScope, boolean z, MutableState mutableState, MutableState mutableState2, MutableState mutableState3, MutableState mutableState4, MutableState mutableState5, MutableState mutableState6, MutableState mutableState7, MutableState mutableState8, MutableState mutableState9, RayLiveTimeshiftState componentCriterion, Context context, MutableState mutableState10, MutableState mutableState11, MutableState mutableState12, SubtitleCache subtitleCache, MutableState mutableState13) {
        this.settings = contentLanguageStore;
        this.config = apiClient;
        this.fullResProvider = mediaItem;
        this.operations = function0;
        this.playby = requestIdentity;
        this.name = str;
        this.loading = channelScope;
        this.messages = z;
        this.title = mutableState;
        this.errorState = mutableState2;
        this.dataState = mutableState3;
        this.headerState = mutableState4;
        this.watchStatsState = mutableState5;
        this.listState = mutableState6;
        this.visibleState = mutableState7;
        this.countState = mutableState8;
        this.dialogHost = mutableState9;
        this.listSwipeTrail = componentCriterion;
        this.context = context;
        this.dismissState = mutableState10;
        this.pending = mutableState11;
        this.selectionState = mutableState12;
        this.videoResolution = subtitleCache;
        this.result = mutableState13;
    }

    @Override
    public final Object invoke(Object obj) {
        // Any argument that is not an AudioTrackSelection throws ClassCastException here, before
        // any work starts.
        AudioTrackSelection audioTrackSelection = (AudioTrackSelection) obj;
        // MergedProducer is built with the fixed value 19 and the selection. The preferred
        // language is read from the store on every call, so a change made after construction is
        // picked up.
        MergedProducer mergedProducer = new MergedProducer(19, audioTrackSelection);
        // The target keeps its default (the store's preferred language: bit 1 << 24 of the
        // compiled call's mask); mergedProducer is the audio track source.
        AppUtils.startExternalSubtitles(this.settings, this.config, this.fullResProvider, this.operations, this.playby, this.name, this.loading, this.messages, this.title, this.errorState, this.dataState, this.headerState, this.watchStatsState, this.listState, this.visibleState, this.countState, this.dialogHost, this.listSwipeTrail, this.context, this.dismissState, this.pending, this.selectionState, this.videoResolution, this.result, this.settings.getPreferredLanguage(), (Function0) mergedProducer);
        return Unit.INSTANCE;
    }
}
