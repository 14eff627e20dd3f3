package app.media2;

import java.util.List;

public final class ResetStateAction3 implements vi.a_2 {
    public final int value;
    public final r2.b1_2 cameraId;
    public final r2.b1_2 chooserTarget;

    public ResetStateAction3(int value, r2.b1_2 cameraId, r2.b1_2 chooserTarget) {
        this.value = value;
        this.cameraId = cameraId;
        this.chooserTarget = chooserTarget;
    }

    /**
     * Selects the captured value in cameraId, then sets chooserTarget to false to close it.
     */
    @Override
    public final Object invoke() {
        List allList = BrowseScreen.allItems;
        this.cameraId.setValue(Integer.valueOf(this.value));
        this.chooserTarget.setValue(Boolean.FALSE);
        return hi.a0_2.a;
    }
}
