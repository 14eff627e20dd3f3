/*
 * Immutable value holding one ControlsMode, with equality, hashing and string form all derived
 * from that single field.
 */
package app.media2;

public final class RayPlaybackPreferenceState {
    public final ControlsMode controls;

    public RayPlaybackPreferenceState(ControlsMode controlsMode) {
        this.controls = controlsMode;
    }

    public final ControlsMode getControls() {
        return this.controls;
    }

    @Override
    public final int hashCode() {
        return this.controls.hashCode();
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            // Controls are compared by reference, so two states are equal only when they hold the
            // same ControlsMode instance.
            return (obj instanceof RayPlaybackPreferenceState) && this.controls == ((RayPlaybackPreferenceState) obj).controls;
        }
        return true;
    }

    @Override
    public final String toString() {
        return "RayPlaybackPreferenceState(controls=" + this.controls + ")";
    }
}
