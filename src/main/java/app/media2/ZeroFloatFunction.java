/*
 * Bring-into-view spec whose scroll distance is always zero, so requests never scroll the
 * container.
 */
package app.media2;

public final class ZeroFloatFunction implements androidx.compose.foundation.gestures.BringIntoViewSpec {

    @Override
    public final float calculateScrollDistance(float first, float second, float third) {
        return 0.0f;
    }
}
