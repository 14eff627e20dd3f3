/*
 * Undoes what a Compose effect set up, as a DisposableEffectResult that holds a type and up to
 * three objects. dispose() switches on type to remove observers, listeners or entries, release a
 * player controller, cancel a job, or give back window bars, brightness and blur. Type 0 works on
 * SaveableStateHolder's entries and restored maps, so the values it saves are what
 * SaveableStateProvider later seeds a new registry with for the same key.
 */
package app.dispatch2;

import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import androidx.collection.MutableScatterMap;
import androidx.compose.animation.AnimatedContentTransitionScopeImpl;
import androidx.compose.runtime.saveable.SaveableStateRegistry;
import androidx.compose.runtime.snapshots.SnapshotStateList;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.navigation.NavBackStackEntry;
import androidx.navigation.compose.DialogNavigator;

import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.Job;
import app.media2.BooleanConsumer;
import app.media2.LifecycleObserverAdapter;
import app.media2.LiveSubtitlePipeline;
import app.media2.PauseRewindController;
import app.media2.PlayerController;
import app.media2.PlayerListener;
import androidx.compose.runtime.DisposableEffectResult;
import androidx.compose.runtime.MutableState;

import java.util.Map;

public final class DisposeAction implements DisposableEffectResult {
    // Selects which cleanup dispose() performs.
    public final int type;
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * i selects the branch of dispose(), and the three objects must have the classes that branch
     * casts them to.
     */
    public DisposeAction(int i, Object obj, Object obj2, Object obj3) {
        this.type = i;
        this.first = obj;
        this.second = obj2;
        this.third = obj3;
    }

    /** Kind 4, as BrightnessEffect makes it: the player screen's bars and brightness given back. */
    public DisposeAction(WindowInsetsControllerCompat controller, Window window, Float previous) {
        this(4, controller, window, previous);
    }

    @Override
    public final void dispose() {
        switch (this.type) {
            case 0:
                SaveableStateHolder saveableStateHolder = (SaveableStateHolder) this.first;
                MutableScatterMap keyValueStore = saveableStateHolder.entries;
                Object obj = this.second;
                // The key's entry is removed and saved only when it is this action's registry; if
                // it was already removed, as removeState does, or holds another object, nothing is
                // saved.
                Object removed = keyValueStore.remove(obj);
                SaveableStateRegistry restorableState = (SaveableStateRegistry) this.third;
                if (removed == restorableState) {
                    Map map = saveableStateHolder.restored;
                    Map values = restorableState.performSave();
                    // An empty save drops the key from restored, so a later SaveableStateProvider
                    // call for it seeds its registry with null instead of an empty map.
                    if (values.isEmpty()) {
                        map.remove(obj);
                    } else {
                        map.put(obj, values);
                    }
                }
                return;
            case 1:
                SnapshotStateList itemScope = (SnapshotStateList) this.first;
                Object obj2 = this.second;
                // The key leaves both the list and the transition's target size map, so neither
                // keeps an entry for content that has gone.
                itemScope.remove(obj2);
                ((AnimatedContentTransitionScopeImpl) this.third).getTargetSizeMap$animation().remove(obj2);
                return;
            // The observer is removed before the controller is released, so no later lifecycle
            // callback reaches a released controller.
            case 2:
                ((LifecycleOwner) this.first).getLifecycle().removeObserver((LifecycleObserverAdapter) this.second);
                ((PlayerController) this.third).release();
                return;
            case 3:
                // Each state may still hold null, for example when disposal comes before the
                // pipeline, controller or job was created; each null is skipped.
                LiveSubtitlePipeline liveSubtitlePipeline = (LiveSubtitlePipeline) ((MutableState) this.first).getValue();
                if (liveSubtitlePipeline != null) {
                    liveSubtitlePipeline.reset();
                }
                PauseRewindController recordingHost = (PauseRewindController) ((MutableState) this.second).getValue();
                if (recordingHost != null) {
                    recordingHost.dispose();
                }
                Job cancellableContinuationHolder = (Job) ((MutableState) this.third).getValue();
                if (cancellableContinuationHolder != null) {
                    cancellableContinuationHolder.cancel(null);
                }
                return;
            case 4:
                WindowInsetsControllerCompat taggedHandler = (WindowInsetsControllerCompat) this.first;
                // A null controller or window skips its step; a null previous brightness sets
                // -1.0f, which removes the window's brightness override, and setAttributes applies
                // the edited params.
                if (taggedHandler != null) {
                    taggedHandler.show(WindowInsetsCompat.Type.systemBars());
                }
                Window window = (Window) this.second;
                if (window != null) {
                    WindowManager.LayoutParams attributes = window.getAttributes();
                    Float f = (Float) this.third;
                    attributes.screenBrightness = f != null ? f.floatValue() : -1.0f;
                    window.setAttributes(attributes);
                }
                return;
            case 5:
                Window window2 = (Window) this.first;
                // The blur listener and background blur radius exist only from API 31, so older
                // devices and a null window skip this; radius 0 turns the blur off.
                if (window2 != null && Build.VERSION.SDK_INT >= 31) {
                    ((WindowManager) this.second).removeCrossWindowBlurEnabledListener((BooleanConsumer) this.third);
                    window2.setBackgroundBlurRadius(0);
                }
                return;
            case 6:
                // Only the two listeners are removed; the player itself is not released here.
                ExoPlayer exoPlayer = (ExoPlayer) this.first;
                PlayerListener playerListener = (PlayerListener) this.second;
                exoPlayer.removeListener(playerListener);
                exoPlayer.removeAnalyticsListener((AnalyticsListener) this.third);
                return;
            case 7:
                ((Lifecycle) this.first).removeObserver((LifecycleObserverAdapter) this.second);
                ((MutableState) this.third).setValue(Boolean.FALSE);
                return;
            case 8:
                // The dialog entry's transition is completed before the entry leaves the list.
                DialogNavigator observerRegistry = (DialogNavigator) this.first;
                NavBackStackEntry measuredItem = (NavBackStackEntry) this.second;
                observerRegistry.onTransitionComplete$navigation_compose_release(measuredItem);
                ((SnapshotStateList) this.third).remove(measuredItem);
                return;
            // The callback in first runs before the observer in third is removed from second's
            // lifecycle.
            default:
                ((Function0) this.first).invoke();
                ((LifecycleOwner) this.second).getLifecycle().removeObserver((LifecycleObserverAdapter) this.third);
                return;
        }
    }
}
