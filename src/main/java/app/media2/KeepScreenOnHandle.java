/*
 * Compose disposable result that, when its effect leaves, writes the captured keepOn value back to
 * the view, overwriting whatever was set in the meantime.
 */
package app.media2;

import android.view.View;
import androidx.compose.runtime.DisposableEffectResult;

// Restores the view's keep-screen-on flag when disposed.
public final class KeepScreenOnHandle implements DisposableEffectResult {
    public final View view;
    public final boolean keepOn;
    public KeepScreenOnHandle(View view, boolean keepOn) {
        this.view = view;
        this.keepOn = keepOn;
    }
    @Override
    public final void dispose() {
        view.setKeepScreenOn(keepOn);
    }
}
