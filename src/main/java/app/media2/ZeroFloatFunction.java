package app.media2;

/**
 * Returns 0 for every input, whatever the three arguments are.
 */
public final class ZeroFloatFunction implements k1.d_2 {

    @Override
    public final float a(float first, float second, float third) {
        return 0.0f;
    }
}
