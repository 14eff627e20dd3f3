package io.intercom.android.sdk.m5.conversation.utils.audio;

import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Stand-in for the Intercom SDK's audio permission handler lambda (not served; R8 merged it into
 * the app's CallbackAction as its default branch): the permission dialog closes and its callback runs.
 */
public final class AudioPermissionHandlerKt {
    private AudioPermissionHandlerKt() {
    }

    public static Unit d(Function0 callback, MutableState dialogShown) {
        dialogShown.setValue(Boolean.FALSE);
        callback.invoke();
        return Unit.INSTANCE;
    }
}
