package app.media2;

/**
 * Click action that saves the captured ControlsMode under the controls preference key, then
 * refreshes the given Compose state from PlaybackPreferences.loadControls.
 */
public final class SaveControlsAction implements kotlin.jvm.functions.Function0 {
    // Selects which body invoke runs; both store the chosen mode.
    public final int lambdaId;
    public final PlaybackPreferences playbackPreferences;
    public final ControlsMode mode;
    public final androidx.compose.runtime.MutableState controlsState;

    public SaveControlsAction(PlaybackPreferences playbackPreferences, ControlsMode mode, androidx.compose.runtime.MutableState controlsState, int lambdaId) {
        this.lambdaId = lambdaId;
        this.playbackPreferences = playbackPreferences;
        this.mode = mode;
        this.controlsState = controlsState;
    }

    @Override
    public final Object invoke() {
        switch (this.lambdaId) {
            case 0:
                PlaybackPreferences playbackPreferences = this.playbackPreferences;
                // The state is set from loadControls rather than from mode itself. apply updates
                // the in-memory preferences at once and writes to disk later, so a read of these
                // preferences right after sees the new value.
                playbackPreferences.preferences.edit().putString("controls", this.mode.name()).apply();
                this.controlsState.setValue(playbackPreferences.loadControls());
                return kotlin.Unit.INSTANCE;
            // Case 0 and default run the same steps, so every lambdaId gives the same result.
            default:
                PlaybackPreferences playbackPreferences2 = this.playbackPreferences;
                playbackPreferences2.preferences.edit().putString("controls", this.mode.name()).apply();
                this.controlsState.setValue(playbackPreferences2.loadControls());
                return kotlin.Unit.INSTANCE;
        }
    }
}
