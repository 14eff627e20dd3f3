/*
 * Each invoke writes the captured value into cameraId as an Integer and then sets chooserTarget to
 * false. Running it twice leaves the same state as running it once.
 */
package app.media2;

import java.util.List;

public final class ResetStateAction3 implements kotlin.jvm.functions.Function0 {
    public final int value;
    public final androidx.compose.runtime.MutableState cameraId;
    public final androidx.compose.runtime.MutableState chooserTarget;

    public ResetStateAction3(int value, androidx.compose.runtime.MutableState cameraId, androidx.compose.runtime.MutableState chooserTarget) {
        this.value = value;
        this.cameraId = cameraId;
        this.chooserTarget = chooserTarget;
    }

    @Override
    public final Object invoke() {
        List allList = BrowseScreen.allItems;
        this.cameraId.setValue(Integer.valueOf(this.value));
        this.chooserTarget.setValue(Boolean.FALSE);
        return kotlin.Unit.INSTANCE;
    }
}
