/*
 * Zero-argument callback whose behaviour depends on kind, with each case using the one captured
 * Function0 and the one captured MutableState. The cases combine three moves: writing the state,
 * running the callback, and reading the state to decide whether to run it. The default case hands
 * both objects to AudioPermissionHandlerKt.d and returns its result; every numbered case returns
 * Unit.
 */
package app.media2;

import io.intercom.android.sdk.m5.conversation.utils.audio.AudioPermissionHandlerKt;

import java.util.List;
import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import androidx.camera.video.Recording;

public final class CallbackAction implements Function0 {
    public final int kind;

    public CallbackAction(Function0 callback, MutableState stateHolder, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.stateHolder = stateHolder;
    }

    @Override
    public final Object invoke() {
        int caseIndex = this.kind;
        Unit unit = Unit.INSTANCE;
        MutableState stateHolder = this.stateHolder;
        Function0 callback = this.callback;
        switch (caseIndex) {
            case 0:
                List tabs = SettingsScreens.tabs;
                stateHolder.setValue(Boolean.FALSE);
                callback.invoke();
                return unit;
            case 1:
                // The state holds a nullable Recording. A present recording is closed before the
                // callback runs, and a null state just runs the callback.
                Recording current = (Recording) stateHolder.getValue();
                if (current != null) {
                    current.close();
                }
                callback.invoke();
                return unit;
            case 2:
                // The callback must return a List or null. Any other result fails the cast, and
                // the state keeps its old value.
                stateHolder.setValue((List) callback.invoke());
                return unit;
            case 3:
                // Unboxing throws if the state holds null. The callback runs only while the state
                // is false.
                if (!((Boolean) stateHolder.getValue()).booleanValue()) {
                    callback.invoke();
                }
                return unit;
            case 4:
                if (!MediaUtils.isChecked(stateHolder)) {
                    callback.invoke();
                }
                return unit;
            case 5:
                List list = (List) callback.invoke();
                List navItems = BrowseScreen.navItems;
                stateHolder.setValue(list);
                return unit;
            case 6:
                stateHolder.setValue(null);
                callback.invoke();
                return unit;
            case 7:
                // Ordinal 0 runs the callback and resets the phase to None. Ordinal 3 moves to
                // SubtitleSettings and ordinal 6 moves to Playlist. Any other ordinal resets to
                // None without running the callback; for example, ordinal 4 becomes None.
                int ordinal = ((PanelPhase) stateHolder.getValue()).ordinal();
                final PanelPhase next;
                if (ordinal == 0) {
                    callback.invoke();
                    next = PanelPhase.None;
                } else if (ordinal != 3) {
                    next = ordinal != 6 ? PanelPhase.None : PanelPhase.Playlist;
                } else {
                    next = PanelPhase.SubtitleSettings;
                }
                stateHolder.setValue(next);
                return unit;
            case 8:
                callback.invoke();
                com.google.gson.internal.d_2 ascending = PlaybackPanels.ascendingOrder;
                stateHolder.setValue("last");
                return unit;
            case 9:
                // A null document runs the callback, and a non-null one is cleared instead. After
                // a clear, the next invoke therefore runs the callback.
                if (((NoticeDocument) stateHolder.getValue()) == null) {
                    callback.invoke();
                } else {
                    stateHolder.setValue(null);
                }
                return unit;
            default:
                return AudioPermissionHandlerKt.d(callback, stateHolder);
        }
    }

    public final Function0 callback;
    public final MutableState stateHolder;
}
