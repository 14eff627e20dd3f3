/*
 * Composable callback with two forms chosen by constructor: classId 0 draws an item through
 * BillingUtils.drawNavItem, and classId 1 forwards to PdfAttachmentBlockKt.d. Both forms share the
 * first, second, delayMillis, isSelected and flags fields, so first and second are cast back to
 * the types that form stored.
 */
package app.media2;

import kotlin.Unit;
import io.intercom.android.sdk.blocks.lib.models.BlockAttachment;
import io.intercom.android.sdk.survey.block.PdfAttachmentBlockKt;
import androidx.compose.runtime.Composer;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class PdfAttachmentLambda implements Function2 {
    public final int classId;
    public final Object first;
    public final Object second;
    public final long delayMillis;
    public final boolean isSelected;
    public final int flags;

    /**
     * Sets classId 0; first holds the string and second the Function0.
     */
    public PdfAttachmentLambda(String str, boolean z, long j, Function0 function0, int i) {
        this.classId = 0;
        this.first = str;
        this.isSelected = z;
        this.delayMillis = j;
        this.second = function0;
        this.flags = i;
    }

    /**
     * Sets classId 1; first holds the column scope and second the attachment.
     */
    public PdfAttachmentLambda(androidx.compose.foundation.layout.ColumnScope scope, BlockAttachment blockAttachment, long j, boolean z, int i) {
        this.classId = 1;
        this.first = scope;
        this.second = blockAttachment;
        this.delayMillis = j;
        this.isSelected = z;
        this.flags = i;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        int i = this.classId;
        switch (i) {
            case 0:
                String str = (String) this.first;
                Function0 function0 = (Function0) this.second;
                Composer composer = (Composer) obj;
                ((Integer) obj2).intValue();
                // flags gets bit 0 set before androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags; for example 6 becomes 7.
                int iI2 = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                BillingUtils.drawNavItem(str, this.isSelected, this.delayMillis, function0, composer, iI2);
                return Unit.INSTANCE;
            // Unlike case 0, this branch passes flags and the caller's Integer to the callee
            // unchanged and returns whatever that call returns.
            default:
                return PdfAttachmentBlockKt.d((androidx.compose.foundation.layout.ColumnScope) this.first, (BlockAttachment) this.second, this.delayMillis, this.isSelected, this.flags, (Composer) obj, ((Integer) obj2).intValue());
        }
    }
}
