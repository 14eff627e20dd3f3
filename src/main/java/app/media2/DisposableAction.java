package app.media2;

import android.app.Activity;

import androidx.media3.exoplayer.ExoPlayer;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * One disposer for several cleanups. kind decides how owner and owner2 are cast, so each
 * constructor call must pass values of the types its kind expects.
 */
public final class DisposableAction implements r2.h0_2 {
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
				try {
					((o0.g_2) ((e0.b_2) this.owner2).get()).f();
				} catch (Throwable th) {
					kd.xc_2.b(th);
				}
				((tf.c_2) (pf.a_2) this.owner).close();
				return;
			case 1:
				((AtomicBoolean) this.owner).set(false);
				gj.c1_2 cancellableContinuationHolder = (gj.c1_2) ((r2.b1_2) this.owner2).getValue();
				if (cancellableContinuationHolder != null) {
					cancellableContinuationHolder.h(null);
					return;
				}
				return;
			case 2:
				((b7.h0_2) ((ExoPlayer) this.owner)).W();
				Activity activity = (Activity) this.owner2;
				// The activity may be null. -1 releases any orientation lock.
				if (activity != null) {
					activity.setRequestedOrientation(-1);
					return;
				}
				return;
			case 3:
				((b7.h0_2) ((ExoPlayer) this.owner)).X((PlayerEventListener) this.owner2);
				return;
			case 4:
				((androidx.lifecycle.s_2) this.owner).c((c.g_2) this.owner2);
				return;
			case 5:
				FilterPreferences filterPreferences = (FilterPreferences) this.owner;
				PreferenceChangeListener listener = (PreferenceChangeListener) this.owner2;
				filterPreferences.getClass();
				filterPreferences.prefs.unregisterOnSharedPreferenceChangeListener(listener);
				return;
			case 6:
				u6.p0_2 player = (u6.p0_2) this.owner;
				if (player != null) {
					((b7.h0_2) player).Y((ForegroundCallback) this.owner2);
					return;
				}
				return;
			default:
				((PairingServer) this.owner).stop();
				if (((PairingServer) this.owner2) == null) {
					((PairingServer) this.owner).shutdown();
					return;
				}
				return;
		}
	}

	/**
	 * Builds kind 0. composeScope is not stored.
	 */
	public DisposableAction(r2.i0_2 composeScope, pf.a_2 viewHolder, e0.b_2 channelHandle) {
		this.kind = 0;
		this.owner = viewHolder;
		this.owner2 = channelHandle;
	}
}
