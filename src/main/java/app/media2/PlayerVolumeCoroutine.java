package app.media2;

import androidx.media3.exoplayer.ExoPlayer;

public final class PlayerVolumeCoroutine extends ni.j implements vi.e_2 {
	public final ExoPlayer player;
	public final boolean muted;
	public final int kind;

	/**
	 * Player-first argument order selects kind 1, the volume setter; muted-first order selects
	 * kind 0.
	 */
	public PlayerVolumeCoroutine(ExoPlayer player, boolean muted, li.d_2 completion) {
		super(2, completion);
		this.kind = 1;
		this.player = player;
		this.muted = muted;
	}

	public PlayerVolumeCoroutine(boolean muted, ExoPlayer player, li.d_2 completion) {
		super(2, completion);
		this.kind = 0;
		this.muted = muted;
		this.player = player;
	}

	@Override
	public final li.d_2 create(Object value, li.d_2 completion) {
		// Each copy is built with the constructor matching its kind, so the kind survives create.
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
		gj.y_2 scope = (gj.y_2) first;
		li.d_2 completion = (li.d_2) second;
		switch (mode) {
			case 0: {
				// Runs a fresh copy straight away and returns unit; it never suspends.
				PlayerVolumeCoroutine coroutine = (PlayerVolumeCoroutine) this.create(scope, completion);
				hi.a0_2 unit = hi.a0_2.a;
				coroutine.invokeSuspend(unit);
				return unit;
			}
		}
		PlayerVolumeCoroutine coroutine = (PlayerVolumeCoroutine) this.create(scope, completion);
		hi.a0_2 unit = hi.a0_2.a;
		coroutine.invokeSuspend(unit);
		return unit;
	}

	@Override
	public final Object invokeSuspend(Object result) {
		int mode = this.kind;
		hi.a0_2 unit = hi.a0_2.a;
		boolean flag = this.muted;
		ExoPlayer exoPlayer = this.player;
		switch (mode) {
			case 0: {
				mi.a_2 suspended = mi.a_2.COROUTINE_SUSPENDED;
				kd.xc_2.c(result);
				// Kind 0 acts only when muted and a player is present; otherwise it does nothing.
				if (!flag) return unit;
				if (exoPlayer == null) return unit;
				((u6.f_2) exoPlayer).k();
				return unit;
			}
		}
		mi.a_2 suspended = mi.a_2.COROUTINE_SUSPENDED;
		kd.xc_2.c(result);
		// Muted gives volume 0, otherwise 1; unlike kind 0, this path needs a non-null player.
		float volume = flag ? 0.0f : 1.0f;
		((b7.h0_2) exoPlayer).k0(volume);
		return unit;
	}
}
