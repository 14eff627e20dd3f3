package app.media2;

import io.intercom.android.sdk.survey.ui.questiontype.files.FileUploadProgressComponentKt;

/**
 * Kind 0 renders the back button. Every other kind goes to the file-upload progress call.
 */
public final class ProgressComponentWrapper implements vi.e_2 {
    public final int kind;
    public final String label;
    public final vi.a_2 content;
    public final int changedFlags;

    public ProgressComponentWrapper(String label, vi.a_2 content, int changedFlags, int kind) {
        this.kind = kind;
        this.label = label;
        this.content = content;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changed) {
        int i = this.kind;
        r2.n_2 composer = (r2.n_2)composerArg;
        Integer changedValue = (Integer)changed;

        switch(i) {
            case 0: {
                changedValue.intValue();
                // Kind 0 sets bit 0 of the stored flags and drops the incoming int.
                int flags = r2.b_2.I(this.changedFlags | 1);
                IconRenderer.backButton(this.label, this.content, composer, flags);
                return hi.a0_2.a;
            }
            default: {
                // Other kinds forward the stored flags and the incoming int unchanged.
                int intValue = changedValue;
                return FileUploadProgressComponentKt.b(this.label, this.content, this.changedFlags, composer, intValue);
            }
        }
    }
}
