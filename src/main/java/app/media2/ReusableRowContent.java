/*
 * One Function2 class serving three composable calls, chosen by kind, which each constructor
 * fixes. The six Object slots hold whatever arguments the chosen call needs, and their meaning
 * differs per kind, so invoke casts them back to the types that kind's constructor took. Kind 0
 * replays ImportCounts.ContentDialog. Kind 1 passes its values to ClickableMessageRowKt.a, and
 * kind 2 passes them to PermissionDeniedDialogKt.c. content and both int fields keep the same
 * types in all three kinds.
 */
package app.media2;

import androidx.compose.ui.Modifier;
import kotlin.Unit;
import io.intercom.android.sdk.m5.conversation.ui.components.row.BottomMetadata;
import io.intercom.android.sdk.m5.conversation.ui.components.row.ClickableMessageRowKt;
import io.intercom.android.sdk.models.Part;
import io.intercom.android.sdk.ui.component.PermissionDeniedDialogKt;
import androidx.compose.runtime.Composer;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function5;

public final class ReusableRowContent implements Function2 {
    /**
     * The Modifier-first constructor sets 2, the Part-first constructor sets 1, and the
     * String-first constructor sets 0. Each branch of invoke casts the slots back to that
     * constructor's parameter types.
     */
    public final int kind;
    public final Object fifth;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object sixth;
    public final Function0 content;
    public final Object fourth;
    public final int $$changed;
    public final int $$changed1;

    /**
     * The modifier goes into fifth and the Integer into sixth, which does not follow the parameter
     * order. Kind 2 of invoke reads them back from these same slots, so the two places must change
     * together.
     */
    public ReusableRowContent(Modifier modifier, String str, String str2, String str3, Integer num, Function0 content, Function0 function0, int i, int i2) {
        this.kind = 2;
        this.fifth = modifier;
        this.first = str;
        this.second = str2;
        this.third = str3;
        this.sixth = num;
        this.content = content;
        this.fourth = function0;
        this.$$changed = i;
        this.$$changed1 = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0: {
                String str = (String) this.first;
                String str2 = (String) this.second;
                String str3 = (String) this.third;
                Function0 function0 = (Function0) this.fourth;
                Function0 function02 = (Function0) this.fifth;
                androidx.compose.runtime.internal.ComposableLambda composableLambda = (androidx.compose.runtime.internal.ComposableLambda) this.sixth;
                Composer composer = (Composer) obj;
                ((Integer) obj2).getClass();
                // Only kind 0 ignores the incoming Integer's value. It derives flags from
                // $$changed with bit 0 set and passes $$changed1 on unchanged.
                int changed = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
                // content goes in as the third argument, between the second and third strings,
                // matching where this constructor received it.
                ImportCounts.ContentDialog(str, str2, this.content, str3, function0, function02, composableLambda, composer, changed, this.$$changed1);
                return Unit.INSTANCE;
            }
            case 1: {
                Part part = (Part) this.first;
                Modifier modifier = (Modifier) this.second;
                BottomMetadata bottomMetadata = (BottomMetadata) this.third;
                androidx.compose.ui.Alignment.Horizontal alignment = (androidx.compose.ui.Alignment.Horizontal) this.fourth;
                androidx.compose.foundation.layout.PaddingValues padding = (androidx.compose.foundation.layout.PaddingValues) this.fifth;
                Function5 function5 = (Function5) this.sixth;
                Composer composer = (Composer) obj;
                // Kinds 1 and 2 pass both stored ints and the incoming Integer through unchanged
                // and return the callee's result instead of Unit. A null Integer fails on
                // unboxing.
                int intValue = (Integer) obj2;
                return ClickableMessageRowKt.a(part, modifier, bottomMetadata, alignment, padding, this.content, function5, this.$$changed, this.$$changed1, composer, intValue);
            }
            default: {
                Modifier modifier = (Modifier) this.fifth;
                String str = (String) this.first;
                String str2 = (String) this.second;
                String str3 = (String) this.third;
                Integer num = (Integer) this.sixth;
                Function0 function0 = (Function0) this.fourth;
                Composer composer = (Composer) obj;
                int intValue = (Integer) obj2;
                return PermissionDeniedDialogKt.c(modifier, str, str2, str3, num, this.content, function0, this.$$changed, this.$$changed1, composer, intValue);
            }
        }
    }

    public ReusableRowContent(Part part, Modifier modifier, BottomMetadata bottomMetadata, androidx.compose.ui.Alignment.Horizontal alignment, androidx.compose.foundation.layout.PaddingValues padding, Function0 content, Function5 function5, int i, int i2) {
        this.kind = 1;
        this.first = part;
        this.second = modifier;
        this.third = bottomMetadata;
        this.fourth = alignment;
        this.fifth = padding;
        this.content = content;
        this.sixth = function5;
        this.$$changed = i;
        this.$$changed1 = i2;
    }

    public ReusableRowContent(String str, String str2, Function0 content, String str3, Function0 function0, Function0 function02, androidx.compose.runtime.internal.ComposableLambda composableLambda, int i, int i2) {
        this.kind = 0;
        this.first = str;
        this.second = str2;
        this.content = content;
        this.third = str3;
        this.fourth = function0;
        this.fifth = function02;
        this.sixth = composableLambda;
        this.$$changed = i;
        this.$$changed1 = i2;
    }
}
