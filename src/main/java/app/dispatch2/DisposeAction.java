package app.dispatch2;

import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import androidx.lifecycle.z_2;
import androidx.media3.exoplayer.ExoPlayer;

import app.codec.ItemScope;
import app.collections.KeyValueStore;
import app.compat.TaggedHandler;
import app.concurrent.CancellableContinuationHolder;
import app.decoder.DisplayHandle;
import kotlin.jvm.functions.Function0;
import app.media2.ActionObserver;
import app.media2.BooleanConsumer;
import app.media2.LifecycleObserverAdapter;
import app.media2.LiveSubtitlePipeline;
import app.media2.PlayerController;
import app.media2.PlayerListener;
import app.media2.RecordingHost;
import app.observers.MeasuredItem;
import app.observers.ObserverRegistry;
import app.owners.ObserverOwner;
import app.player.PlayerHolder;
import androidx.compose.runtime.DisposableEffectResult;
import androidx.compose.runtime.MutableState;
import app.ui.AnimationPair;
import app.windows.WindowUtils;

import java.util.Map;

/**
 * Result of a disposable effect. dispose() undoes one setup, chosen by type, using the objects
 * held in first, second and third. Each branch casts them to fixed types, so a mismatch surfaces
 * only on dispose.
 */
public final class DisposeAction implements DisposableEffectResult {
    // Selects which cleanup dispose() performs.
    public final int type;
    public final Object first;
    public final Object second;
    public final Object third;

    public DisposeAction(int i, Object obj, Object obj2, Object obj3) {
        this.type = i;
        this.first = obj;
        this.second = obj2;
        this.third = obj3;
    }

    @Override
    public final void dispose() {
        switch (this.type) {
            case 0:
                SaveableStateHolder saveableStateHolder = (SaveableStateHolder) this.first;
                KeyValueStore keyValueStore = saveableStateHolder.entries;
                Object obj = this.second;
                Object removed = keyValueStore.remove(obj);
                RestorableState restorableState = (RestorableState) this.third;
                // Identity check: restored is updated only when the removed entry is this same
                // state instance. If the key now maps to another state or to nothing, no snapshot
                // is written.
                if (removed == restorableState) {
                    Map map = saveableStateHolder.restored;
                    Map values = restorableState.snapshot();
                    // An empty snapshot deletes the key, so restored never keeps an empty map for
                    // it.
                    if (values.isEmpty()) {
                        map.remove(obj);
                    } else {
                        map.put(obj, values);
                    }
                }
                return;
            case 1:
                ItemScope itemScope = (ItemScope) this.first;
                Object obj2 = this.second;
                itemScope.remove(obj2);
                ((AnimationPair) this.third).keys.remove(obj2);
                return;
            case 2:
                ((z_2) this.first).getLifecycle().c((LifecycleObserverAdapter) this.second);
                ((PlayerController) this.third).release();
                return;
            case 3:
                // Each MutableState may hold null; only the values present are cleaned up.
                LiveSubtitlePipeline liveSubtitlePipeline = (LiveSubtitlePipeline) ((MutableState) this.first).getValue();
                if (liveSubtitlePipeline != null) {
                    liveSubtitlePipeline.reset();
                }
                RecordingHost recordingHost = (RecordingHost) ((MutableState) this.second).getValue();
                if (recordingHost != null) {
                    recordingHost.dispose();
                }
                CancellableContinuationHolder cancellableContinuationHolder = (CancellableContinuationHolder) ((MutableState) this.third).getValue();
                if (cancellableContinuationHolder != null) {
                    cancellableContinuationHolder.cancel(null);
                }
                return;
            case 4:
                TaggedHandler taggedHandler = (TaggedHandler) this.first;
                if (taggedHandler != null) {
                    ((DisplayHandle) taggedHandler.target).release();
                }
                Window window = (Window) this.second;
                if (window != null) {
                    WindowManager.LayoutParams attributes = window.getAttributes();
                    Float f = (Float) this.third;
                    // A negative screenBrightness means no override, so -1 hands brightness back
                    // to the system when no earlier value was saved.
                    attributes.screenBrightness = f != null ? f.floatValue() : -1.0f;
                    window.setAttributes(attributes);
                }
                return;
            case 5:
                Window window2 = (Window) this.first;
                // removeCrossWindowBlurEnabledListener exists only from API 31. Below that, or
                // with no window, nothing is undone.
                if (window2 != null && Build.VERSION.SDK_INT >= 31) {
                    ((WindowManager) this.second).removeCrossWindowBlurEnabledListener((BooleanConsumer) this.third);
                    WindowUtils.resetBlur(window2);
                }
                return;
            case 6:
                ExoPlayer exoPlayer = (ExoPlayer) this.first;
                PlayerListener playerListener = (PlayerListener) this.second;
                // The player must also implement PlayerHolder, or this cast throws.
                PlayerHolder playerHolder = (PlayerHolder) exoPlayer;
                playerHolder.removePlayerListener(playerListener);
                playerHolder.removeActionObserver((ActionObserver) this.third);
                return;
            case 7:
                ((androidx.lifecycle.s_2) this.first).c((LifecycleObserverAdapter) this.second);
                ((MutableState) this.third).setValue(Boolean.FALSE);
                return;
            case 8:
                // ObserverOwner is used here as an ObserverRegistry.
                ObserverRegistry observerRegistry = (ObserverOwner) this.first;
                MeasuredItem measuredItem = (MeasuredItem) this.second;
                observerRegistry.observers().remove(measuredItem);
                ((ItemScope) this.third).remove(measuredItem);
                return;
            // Type 9 and above: the callback runs before the observer is removed.
            default:
                ((Function0) this.first).invoke();
                ((z_2) this.second).getLifecycle().c((LifecycleObserverAdapter) this.third);
                return;
        }
    }
}
