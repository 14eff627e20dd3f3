/*
 * Zero-argument callback that runs one context-bound action chosen by action: finishing the task,
 * opening a media-output chooser, sharing an invite text, or handing off to
 * AudioPermissionHandlerKt.c. statusState is shared by all cases but used differently: setVisible
 * receives it in 0 and 1, case 2 writes a message String into it, and case 3 reads the invite link
 * String from it.
 */
package app.media2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaRouter2;
import android.os.Build;

import io.intercom.android.sdk.m5.conversation.utils.audio.AudioPermissionHandlerKt;

public final class ContextActionRunner implements kotlin.jvm.functions.Function0 {
    public final Context context;
    public final androidx.compose.runtime.MutableState statusState;
    public final int action;

    public ContextActionRunner(Context context, androidx.compose.runtime.MutableState statusState, int action) {
        this.action = action;
        this.context = context;
        this.statusState = statusState;
    }

    @Override
    public final Object invoke() {
        Context context;
        // Cases 0 and 1 run the same steps: hide through setVisible, then finish and remove the
        // task when context is an Activity; a non-Activity context only gets the hide.
        switch (this.action) {
            case 0:
                SettingsScreensNamesKt.setVisible(this.statusState, false);
                context = this.context;
                Activity activity = null;
                if (context instanceof Activity) {
                    activity = (Activity) context;
                }
                if (activity != null) {
                    activity.finishAndRemoveTask();
                }
                return kotlin.Unit.INSTANCE;
            case 1:
                SettingsScreensNamesKt.setVisible(this.statusState, false);
                context = this.context;
                Activity activity2 = null;
                if (context instanceof Activity) {
                    activity2 = (Activity) context;
                }
                if (activity2 != null) {
                    activity2.finishAndRemoveTask();
                }
                return kotlin.Unit.INSTANCE;
            case 2:
                boolean opened;
                Object result;
                try {
                    // the system output switcher exists from API 34; older devices get the cast settings screen
                    if (Build.VERSION.SDK_INT >= 34) {
                        opened = MediaRouter2.getInstance(this.context).showSystemOutputSwitcher();
                    } else {
                        // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK, which startActivity needs
                        // when context is not an Activity; opened is set to true without checking
                        // the screen exists, so only a thrown exception leads to the message
                        // below.
                        this.context.startActivity(new Intent("android.settings.CAST_SETTINGS").addFlags(268435456));
                        opened = true;
                    }
                    result = opened;
                } catch (Throwable error) {
                    result = kotlin.ResultKt.createFailure(error);
                }
                // An kotlin.Result.Failure result counts as false, so a caught error shows the same message as a
                // false return.
                if (((Boolean) (result instanceof kotlin.Result.Failure ? Boolean.FALSE : result)).booleanValue() == false) {
                    this.statusState.setValue("No media-output chooser is available on this device.");
                }
                return kotlin.Unit.INSTANCE;
            case 3:
                Intent intent = new Intent("android.intent.action.SEND");
                intent.setType("text/plain");
                intent.putExtra("android.intent.extra.SUBJECT", "Try Ray with my invite");
                // The link is whatever String statusState holds at the moment of the call,
                // appended after the fixed text; a null value is appended as the word null by Java
                // string concatenation.
                intent.putExtra("android.intent.extra.TEXT", "Try Ray with my invite link \u2014 a media player with AI subtitles, translation, and dubbing. " + ((String) this.statusState.getValue()));
                Intent chooser = Intent.createChooser(intent, "Share invite");
                this.context.startActivity(chooser);
                return kotlin.Unit.INSTANCE;
            default:
                // Any action above 3 takes this branch and returns what c returns.
                return AudioPermissionHandlerKt.c(this.context, this.statusState);
        }
    }
}
