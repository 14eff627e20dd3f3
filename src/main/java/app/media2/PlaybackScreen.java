/*
 * Compose content for external playback, built as three nested layers chosen by kind. Kind 2, the
 * default branch, draws SessionFrame.Frame and passes it a kind 1 instance as its content. Kind 1
 * draws ScreenScaffold.Scaffold with the current entry id and overlay visibility, and passes a
 * kind 0 instance built by the second constructor. Kind 0 draws the player and the overlay. Each
 * layer wraps the next with rememberComposableLambda, and all layers share the same session,
 * media, tracker, activity, expanded flag and overlay state.
 */
package app.media2;

import io.garronor.ray.RayExternalPlaybackActivity;

import java.util.List;

public final class PlaybackScreen implements kotlin.jvm.functions.Function2 {
    /**
     * Selects the layer: 0 is the player body, 1 the scaffold, and anything else the outer frame.
     */
    public final int kind;

    public final RayApiClient session;

    /**
     * True draws the full player screen and false the mini player; the flag is also handed to the
     * scaffold, the frame and the overlay.
     */
    public final boolean expanded;

    /**
     * Holds an OverlayState whose value is read during composition, so a change to it recomposes
     * the layers that read it.
     */
    public final androidx.compose.runtime.State overlayState;

    public final RayExternalPlaybackActivity activity;

    public final PlaybackPositionTracker tracker;

    public final MediaItem media;

    /**
     * kind is the final argument; the other arguments fill the shared fields unchanged.
     */
    public PlaybackScreen(RayApiClient subtitleRepository2, boolean z3, androidx.compose.runtime.State mutableState, RayExternalPlaybackActivity rayExternalPlaybackActivity, PlaybackPositionTracker playbackPositionTracker, MediaItem mediaItem, int i10) {
        this.kind = i10;
        this.session = subtitleRepository2;
        this.expanded = z3;
        this.overlayState = mutableState;
        this.activity = rayExternalPlaybackActivity;
        this.tracker = playbackPositionTracker;
        this.media = mediaItem;
    }

    /**
     * Compose calls this with the Composer and the changed flags as an Integer; every branch
     * returns Unit.
     */
    @Override
    public final Object invoke(Object o, Object o1) {
        switch (this.kind) {
            case 0:
                {
                    androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) o;
                    androidx.compose.runtime.Composer skippingComposer;
                    // Low two bits equal to 2 mean no input changed, so while the composer allows
                    // skipping, the whole group is skipped and nothing below runs.
                    if ((((Number) o1).intValue() & 3) == 2 && (skippingComposer = (androidx.compose.runtime.Composer) composer).getSkipping()) {
                        skippingComposer.skipToGroupEnd();
                    } else {
                        androidx.compose.runtime.Composer impl = (androidx.compose.runtime.Composer) composer;
                        // Each replace-group key keeps its remembered slots apart, so the values
                        // below are stored and found in the same order on every pass.
                        impl.startReplaceGroup(-327634469);
                        RayExternalPlaybackActivity activity = this.activity;
                        // The tracker action is rebuilt only when the activity or tracker changed
                        // or nothing was stored yet; otherwise the same instance is reused, which
                        // also keeps the effect body below from being rebuilt.
                        boolean activityChanged = impl.changedInstance(activity);
                        PlaybackPositionTracker tracker = this.tracker;
                        boolean actionChanged = activityChanged | impl.changed(tracker);
                        Object rememberedAction = impl.rememberedValue();
                        Object empty = androidx.compose.runtime.Composer.Companion.getEmpty();
                        if (actionChanged || rememberedAction == empty) {
                            rememberedAction = new ActivityAction(13, activity, tracker);
                            impl.updateRememberedValue(rememberedAction);
                        }
                        kotlin.jvm.functions.Function0 trackerAction = (kotlin.jvm.functions.Function0) rememberedAction;
                        impl.endReplaceGroup();
                        impl.startReplaceGroup(-327630729);
                        // The effect body is remembered against the tracker and the exact action
                        // instance, so a new action instance yields a new body.
                        boolean effectChanged = impl.changed(tracker) | impl.changedInstance(trackerAction);
                        Object rememberedEffect = impl.rememberedValue();
                        if (effectChanged || rememberedEffect == empty) {
                            rememberedEffect = new androidx.lifecycle.SuspendAction(tracker, trackerAction, null, 21);
                            impl.updateRememberedValue(rememberedEffect);
                        }
                        kotlin.jvm.functions.Function2 effect = (kotlin.jvm.functions.Function2) rememberedEffect;
                        impl.endReplaceGroup();
                        // Keyed only on tracker: the coroutine starts when this enters composition
                        // and restarts only when the tracker changes, even if the effect body was
                        // rebuilt.
                        androidx.compose.runtime.EffectsKt.LaunchedEffect(tracker, effect, impl, 0);
                        boolean expanded = this.expanded;
                        MediaItem media = this.media;
                        RayApiClient session = this.session;
                        // Expanded shows the full player with a one-item list holding the current
                        // media; otherwise the compact mini player is shown. Both receive the
                        // tracker action.
                        if (expanded) {
                            impl.startReplaceGroup(-327622832);
                            List items = kotlin.collections.CollectionsKt.listOf(media);
                            impl.startReplaceGroup(-327620897);
                            // This callback has no inputs, so it is created once and kept for the
                            // life of the group.
                            Object rememberedCallback = impl.rememberedValue();
                            if (rememberedCallback == empty) {
                                rememberedCallback = new IndexedCallback(14);
                                impl.updateRememberedValue(rememberedCallback);
                            }
                            kotlin.jvm.functions.Function1 callback = (kotlin.jvm.functions.Function1) rememberedCallback;
                            impl.endReplaceGroup();
                            PlayerScreens.PlayerScreen(media, items, session, callback, trackerAction, null, null, null, null, null, false, false, false, null, impl,
                                    3072, 0, 16352);
                            impl.endReplaceGroup();
                        } else {
                            impl.startReplaceGroup(-327619243);
                            PlayerViews.MiniPlayer(media, false, session, false, null, trackerAction, impl, 48, 24);
                            impl.endReplaceGroup();
                        }
                        androidx.compose.runtime.State overlay = this.overlayState;
                        // The overlay is composed only while the overlay state reports visible,
                        // and reading the state here makes its changes recompose this body.
                        if (((OverlayState) overlay.getValue()).isVisible()) {
                            OverlayState value = (OverlayState) overlay.getValue();
                            impl.startReplaceGroup(-327613770);
                            // Each of the three overlay actions is remembered against the activity
                            // and session, so it stays the same instance between passes unless one
                            // of those changes.
                            boolean firstChanged = impl.changedInstance(activity) | impl.changed(session);
                            Object rememberedFirst = impl.rememberedValue();
                            if (firstChanged || rememberedFirst == empty) {
                                // The two no-argument actions differ only in the kind passed to
                                // PlaybackLaunchAction: 0 here and 1 for the second.
                                rememberedFirst = new PlaybackLaunchAction(activity, session, 0);
                                impl.updateRememberedValue(rememberedFirst);
                            }
                            kotlin.jvm.functions.Function0 firstAction = (kotlin.jvm.functions.Function0) rememberedFirst;
                            impl.endReplaceGroup();
                            impl.startReplaceGroup(-327610660);
                            boolean valueChanged = impl.changedInstance(activity) | impl.changed(session);
                            Object rememberedValueAction = impl.rememberedValue();
                            if (valueChanged || rememberedValueAction == empty) {
                                rememberedValueAction = new MultiCaseLambda(20, activity, session);
                                impl.updateRememberedValue(rememberedValueAction);
                            }
                            kotlin.jvm.functions.Function1 valueAction = (kotlin.jvm.functions.Function1) rememberedValueAction;
                            impl.endReplaceGroup();
                            impl.startReplaceGroup(-327606975);
                            boolean secondChanged = impl.changedInstance(activity) | impl.changed(session);
                            Object rememberedSecond = impl.rememberedValue();
                            if (secondChanged || rememberedSecond == empty) {
                                rememberedSecond = new PlaybackLaunchAction(activity, session, 1);
                                impl.updateRememberedValue(rememberedSecond);
                            }
                            kotlin.jvm.functions.Function0 secondAction = (kotlin.jvm.functions.Function0) rememberedSecond;
                            impl.endReplaceGroup();
                            // The value read earlier is passed rather than the State, so Overlay
                            // draws the value current at this pass.
                            OverlayViews.Overlay(value, this.expanded, firstAction, valueAction, secondAction, impl, 0);
                        }
                    }
                    return kotlin.Unit.INSTANCE;
                }
            case 1:
                {
                    androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) o;
                    androidx.compose.runtime.Composer skippingComposer;
                    if ((((Number) o1).intValue() & 3) == 2 && (skippingComposer = (androidx.compose.runtime.Composer) composer).getSkipping()) {
                        skippingComposer.skipToGroupEnd();
                    } else {
                        RayApiClient session = this.session;
                        // The current entry is read on each pass; with no entry, the scaffold gets
                        // a null id.
                        SessionEntry entry = session.store.currentEntry();
                        String entryId = entry != null ? entry.id : null;
                        androidx.compose.runtime.State overlay = this.overlayState;
                        boolean visible = ((OverlayState) overlay.getValue()).isVisible();
                        PlaybackPositionTracker tracker = this.tracker;
                        MediaItem media = this.media;
                        RayExternalPlaybackActivity activity = this.activity;
                        boolean expanded = this.expanded;
                        // The content lambda is remembered under a fixed key, so the wrapper is
                        // created once and then updated on each pass with the new kind 0 instance.
                        ScreenScaffold.Scaffold(null, entryId, visible, expanded,
                                (kotlin.jvm.functions.Function2) androidx.compose.runtime.internal.ComposableLambdaKt.rememberComposableLambda(351616187, true, new PlaybackScreen(activity, tracker, expanded, media, session, overlay), composer, 54),
                                composer, 24582);
                    }
                    return kotlin.Unit.INSTANCE;
                }
            default:
                {
                    androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) o;
                    androidx.compose.runtime.Composer skippingComposer;
                    if ((((Number) o1).intValue() & 3) == 2 && (skippingComposer = (androidx.compose.runtime.Composer) composer).getSkipping()) {
                        skippingComposer.skipToGroupEnd();
                    } else {
                        MediaItem media = this.media;
                        RayApiClient session = this.session;
                        boolean expanded = this.expanded;
                        // The frame's content is the kind 1 layer, rebuilt on each pass with this
                        // instance's values and wrapped the same way.
                        SessionFrame.Frame(session, expanded, null, null,
                                (kotlin.jvm.functions.Function2) androidx.compose.runtime.internal.ComposableLambdaKt.rememberComposableLambda(813289009, true, new PlaybackScreen(session, expanded, this.overlayState, this.activity, this.tracker, media, 1), composer, 54),
                                composer, 196608, 28);
                    }
                    return kotlin.Unit.INSTANCE;
                }
        }
    }

    /**
     * Builds the kind 0 body used by the scaffold layer; its parameter order differs from the main
     * constructor, which takes kind as its last argument.
     */
    public PlaybackScreen(RayExternalPlaybackActivity rayExternalPlaybackActivity, PlaybackPositionTracker playbackPositionTracker, boolean z3, MediaItem mediaItem, RayApiClient subtitleRepository2, androidx.compose.runtime.State mutableState) {
        this.kind = 0;
        this.activity = rayExternalPlaybackActivity;
        this.tracker = playbackPositionTracker;
        this.expanded = z3;
        this.media = mediaItem;
        this.session = subtitleRepository2;
        this.overlayState = mutableState;
    }
}
