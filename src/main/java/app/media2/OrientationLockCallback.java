/*
 * Fullscreen-button listener that locks an activity to sensor landscape (Android value 6) on
 * entering fullscreen and restores unspecified orientation (-1) on leaving. Both $id values behave
 * alike, and a null activity is ignored.
 */
package app.media2;

import android.app.Activity;

public final class OrientationLockCallback implements androidx.media3.ui.PlayerView.FullscreenButtonClickListener {
	public final int $id;
	public final Activity owner0;

	@Override
	public final void onFullscreenButtonClick(boolean z) {
		switch (this.$id) {
			case 0:
				Activity activity = this.owner0;
				if (activity != null) {
					activity.setRequestedOrientation(z ? 6 : -1);
					return;
				}
				return;
			default:
				Activity activity2 = this.owner0;
				if (activity2 != null) {
					activity2.setRequestedOrientation(z ? 6 : -1);
					return;
				}
				return;
		}
	}

	public OrientationLockCallback(int i, Activity activity) {
		this.$id = i;
		this.owner0 = activity;
	}
}
