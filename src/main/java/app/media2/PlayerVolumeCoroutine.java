/*
 * One-shot coroutine body that applies a mute choice to an ExoPlayer: kind 0 pauses the player
 * when muted, kind 1 sets its volume to 0 or 1. The body runs straight through without suspending,
 * so invoke finishes the work before it returns Unit.
 */
package app.media2;

import androidx.media3.exoplayer.ExoPlayer;

public final class PlayerVolumeCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
	public final ExoPlayer player;
	public final boolean muted;
	/**
	 * kind is fixed by which constructor was used, not passed in.
	 */
	public final int kind;

	/**
	 * Player-first argument order builds kind 1; the boolean-first constructor below builds kind
	 * 0.
	 */
	public PlayerVolumeCoroutine(ExoPlayer player, boolean muted, kotlin.coroutines.Continuation completion) {
		super(2, completion);
		this.kind = 1;
		this.player = player;
		this.muted = muted;
	}

	public PlayerVolumeCoroutine(boolean muted, ExoPlayer player, kotlin.coroutines.Continuation completion) {
		super(2, completion);
		this.kind = 0;
		this.muted = muted;
		this.player = player;
	}

	/**
	 * create copies the instance through the constructor whose argument order keeps the same kind,
	 * with the new completion; the value argument is not read.
	 */
	@Override
	public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation completion) {
		switch (this.kind) {
			case 0: {
				return new PlayerVolumeCoroutine(this.muted, this.player, completion);
			}
		}
		return new PlayerVolumeCoroutine(this.player, this.muted, completion);
	}

	@Override
	public final Object invoke(Object first, Object second) {
		int mode = this.kind;
		kotlinx.coroutines.CoroutineScope scope = (kotlinx.coroutines.CoroutineScope) first;
		kotlin.coroutines.Continuation completion = (kotlin.coroutines.Continuation) second;
		switch (mode) {
			case 0: {
				// Each call runs the body on a fresh copy made by create, so the scope itself is
				// never used by the body.
				PlayerVolumeCoroutine coroutine = (PlayerVolumeCoroutine) this.create(scope, completion);
				kotlin.Unit unit = kotlin.Unit.INSTANCE;
				coroutine.invokeSuspend(unit);
				return unit;
			}
		}
		PlayerVolumeCoroutine coroutine = (PlayerVolumeCoroutine) this.create(scope, completion);
		kotlin.Unit unit = kotlin.Unit.INSTANCE;
		coroutine.invokeSuspend(unit);
		return unit;
	}

	@Override
	public final Object invokeSuspend(Object result) {
		int mode = this.kind;
		kotlin.Unit unit = kotlin.Unit.INSTANCE;
		boolean flag = this.muted;
		ExoPlayer exoPlayer = this.player;
		switch (mode) {
			case 0: {
				kotlin.coroutines.intrinsics.CoroutineSingletons suspended = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
				kotlin.ResultKt.throwOnFailure(result);
				// Kind 0 does nothing when not muted or when no player is given; unmuting never
				// resumes playback here.
				if (!flag) return unit;
				if (exoPlayer == null) return unit;
				((androidx.media3.common.BasePlayer) exoPlayer).pause();
				return unit;
			}
		}
		kotlin.coroutines.intrinsics.CoroutineSingletons suspended = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
		kotlin.ResultKt.throwOnFailure(result);
		// muted true gives volume 0.0f and false gives 1.0f, with no level in between.
		float volume = flag ? 0.0f : 1.0f;
		((androidx.media3.exoplayer.ExoPlayer) exoPlayer).setVolume(volume);
		return unit;
	}
}
