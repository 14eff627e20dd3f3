/*
 * Turns several kinds of teardown into one Compose DisposableEffectResult, with seven numbered
 * kinds plus a default. kind picks which of owner and owner2 to release when the effect leaves
 * composition. The casts in each branch fix what the two fields must hold for that kind, so a
 * mismatched pair throws ClassCastException in dispose.
 */
package app.media2;

import android.app.Activity;

import androidx.media3.exoplayer.ExoPlayer;

import java.util.concurrent.atomic.AtomicBoolean;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.compose.runtime.DisposableEffectResult;
import androidx.compose.runtime.DisposableEffectScope;
import androidx.compose.runtime.MutableState;
import androidx.lifecycle.Lifecycle;
import com.google.common.util.concurrent.ListenableFuture;
import java.util.concurrent.CancellationException;
import kotlin.ResultKt;
import kotlinx.coroutines.Job;
import androidx.media3.common.Player;

public final class DisposableAction implements DisposableEffectResult {
	public final int kind;
	public final Object owner;
	public final Object owner2;

	public DisposableAction(int kind, Object owner, Object owner2) {
		this.kind = kind;
		this.owner = owner;
		this.owner2 = owner2;
	}

	@Override
	public final void dispose() {
		switch (this.kind) {
			case 0:
				// get() waits for the camera provider future. Any throwable from it or from
				// unbindAll is caught and dropped, so the scanner below is still closed.
				try {
					((ProcessCameraProvider) ((ListenableFuture) this.owner2).get()).unbindAll();
				} catch (Throwable th) {
					ResultKt.createFailure(th);
				}
				((com.google.mlkit.vision.barcode.BarcodeScanner) this.owner).close();
				return;
			case 1:
				((AtomicBoolean) this.owner).set(false);
				Job cancellableContinuationHolder = (Job) ((MutableState) this.owner2).getValue();
				if (cancellableContinuationHolder != null) {
					cancellableContinuationHolder.cancel((CancellationException) null);
					return;
				}
				return;
			case 2:
				((ExoPlayer) this.owner).release();
				Activity activity = (Activity) this.owner2;
				if (activity != null) {
					// -1 is Android's unspecified orientation, which releases whatever orientation
					// lock was set.
					activity.setRequestedOrientation(-1);
					return;
				}
				return;
			case 3:
				((ExoPlayer) this.owner).removeListener((Player.Listener) this.owner2);
				return;
			case 4:
				((Lifecycle) this.owner).removeObserver((androidx.lifecycle.LifecycleObserver) this.owner2);
				return;
			case 5:
				FilterPreferences filterPreferences = (FilterPreferences) this.owner;
				PreferenceChangeListener listener = (PreferenceChangeListener) this.owner2;
				// getClass() throws at once if the preferences object is null.
				filterPreferences.getClass();
				filterPreferences.prefs.unregisterOnSharedPreferenceChangeListener(listener);
				return;
			case 6:
				Player player = (Player) this.owner;
				if (player != null) {
					player.removeListener((ForegroundCallback) this.owner2);
					return;
				}
				return;
			default:
				((PairingServer) this.owner).stop();
				// owner is always stopped. It is also shut down, but only when owner2 is null.
				if (((PairingServer) this.owner2) == null) {
					((PairingServer) this.owner).shutdown();
					return;
				}
				return;
		}
	}

	/**
	 * Fixes kind 0. The scope argument is not kept.
	 */
	public DisposableAction(DisposableEffectScope composeScope, com.google.mlkit.vision.barcode.BarcodeScanner viewHolder, ListenableFuture channelHandle) {
		this.kind = 0;
		this.owner = viewHolder;
		this.owner2 = channelHandle;
	}
}
