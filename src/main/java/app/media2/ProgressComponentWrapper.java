/*
 * Replays one of two composable calls from a stored label and action once a Composer and a changed
 * mask arrive. Kind 0 calls IconRenderer.backButton and returns Unit. Every other kind hands all
 * values to FileUploadProgressComponentKt.b and returns whatever that call returns.
 */
package app.media2;

import io.intercom.android.sdk.survey.ui.questiontype.files.FileUploadProgressComponentKt;

public final class ProgressComponentWrapper implements kotlin.jvm.functions.Function2 {
    public final int kind;
    public final String label;
    public final kotlin.jvm.functions.Function0 content;
    public final int changedFlags;

    public ProgressComponentWrapper(String label, kotlin.jvm.functions.Function0 content, int changedFlags, int kind) {
        this.kind = kind;
        this.label = label;
        this.content = content;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changed) {
        int i = this.kind;
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer)composerArg;
        Integer changedValue = (Integer)changed;

        switch(i) {
            case 0: {
                changedValue.intValue();
                // Sets the lowest bit of the saved mask before updateChangedFlags. The incoming
                // changed value is only unboxed, which throws on null.
                int flags = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
                IconRenderer.backButton(this.label, this.content, composer, flags);
                return kotlin.Unit.INSTANCE;
            }
            default: {
                // In this branch, the incoming changed value is passed on unchanged and the saved
                // flags go as a separate argument.
                int intValue = changedValue;
                return FileUploadProgressComponentKt.b(this.label, this.content, this.changedFlags, composer, intValue);
            }
        }
    }
}
