/*
 * Player listener that pauses bridge when the device is muted, but only if stream was true at
 * construction. A null player is ignored.
 */
package app.media2;

import androidx.media3.common.Player;

public final class ForegroundCallback implements Player.Listener {
	public final boolean stream;
	public final Player bridge;

	@Override
	public final void onDeviceVolumeChanged(int i, boolean z) {
		if (this.stream && z) {
			Player player = this.bridge;
			if (player != null) {
				player.pause();
			}
		}
	}

	public ForegroundCallback(Player player, boolean z) {
		this.stream = z;
		this.bridge = player;
	}
}
