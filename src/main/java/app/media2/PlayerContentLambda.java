/*
 * Restart lambda for ChannelRenderer.renderInfo: it keeps the playback info, id, enabled flag and
 * Modifier and re-calls renderInfo with the Composer from its first argument.
 */
package app.media2;

public final class PlayerContentLambda implements kotlin.jvm.functions.Function2 {
	public final Long id;
	public final androidx.compose.ui.Modifier modifier;
	public final int changedFlags;
	public final int defaultFlags;
	public final RayPlaybackInfo host;
	public final boolean enabled;
	/**
	 * kind only picks a switch branch; both branches make the same renderInfo call.
	 */
	public final int kind;

	/**
	 * The RayPlaybackInfo parameter is stored as host and goes to renderInfo first, ahead of id.
	 */
	public PlayerContentLambda(RayPlaybackInfo info, Long id, boolean enabled, androidx.compose.ui.Modifier modifier, int changedFlags, int defaultFlags, int kind) {
		this.kind = kind;
		this.host = info;
		this.id = id;
		this.enabled = enabled;
		this.modifier = modifier;
		this.changedFlags = changedFlags;
		this.defaultFlags = defaultFlags;
	}

	@Override
	public final Object invoke(Object first, Object second) {
		switch (this.kind) {
			case 0: {
				androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) first;
				// changedFlags is ORed with 1 before updateChangedFlags, for instance 4 becomes 5,
				// while defaultFlags goes through unchanged as the last argument.
				int changed = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
				ChannelRenderer.renderInfo(this.host, this.id, this.enabled, this.modifier, composer, changed, this.defaultFlags);
				break;
			}
			default: {
				androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) first;
				int changed = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
				ChannelRenderer.renderInfo(this.host, this.id, this.enabled, this.modifier, composer, changed, this.defaultFlags);
				break;
			}
		}
		return kotlin.Unit.INSTANCE;
	}
}
