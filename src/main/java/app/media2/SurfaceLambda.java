/*
 * Composable content that draws a material3 TextButton. The click runs the captured content
 * function, and the label is one of three shared icon lambdas from EmptyContentHolder, chosen by
 * mode: 0 selects keyUpIcon, 1 selects keyIcon, and any other value selects defaultIcon. Each
 * branch skips drawing when the caller's flags mark the inputs unchanged and the composer is
 * skipping.
 */
package app.media2;

import kotlin.Unit;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerImpl;
import androidx.compose.runtime.internal.ComposableLambdaImpl;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class SurfaceLambda implements Function2 {
    public final Function0 content;
    public final int mode;

    public SurfaceLambda(Function0 content, int mode) {
        this.content = content;
        this.mode = mode;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.mode) {
            case 0: {
                Composer composer = (Composer) obj;
                // The low two bits equal 2 only when nothing changed. Flags 6 give 6 & 3 = 2, so
                // this branch may skip; flags 3 give 3, so it always draws.
                if ((((Number) obj2).intValue() & 3) == 2 && ((ComposerImpl) composer).getSkipping()) {
                    ((ComposerImpl) composer).skipToGroupEnd();
                } else {
                    ComposableLambdaImpl keyUpIcon = EmptyContentHolder.keyUpIcon;
                    // Only onClick and the content lambda carry captured values. The parameters
                    // between them get fixed placeholders, and the two trailing integers are the
                    // same in every branch.
                    androidx.compose.material3.ButtonKt.TextButton(this.content, null, false, null, null, null, null, null, null, (kotlin.jvm.functions.Function3) keyUpIcon, composer, 805306368, 510);
                }
                return Unit.INSTANCE;
            }
            case 1: {
                Composer composer = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && ((ComposerImpl) composer).getSkipping()) {
                    ((ComposerImpl) composer).skipToGroupEnd();
                } else {
                    ComposableLambdaImpl keyIcon = EmptyContentHolder.keyIcon;
                    androidx.compose.material3.ButtonKt.TextButton(this.content, null, false, null, null, null, null, null, null, (kotlin.jvm.functions.Function3) keyIcon, composer, 805306368, 510);
                }
                return Unit.INSTANCE;
            }
            default: {
                Composer composer = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && ((ComposerImpl) composer).getSkipping()) {
                    ((ComposerImpl) composer).skipToGroupEnd();
                } else {
                    ComposableLambdaImpl defaultIcon = EmptyContentHolder.defaultIcon;
                    androidx.compose.material3.ButtonKt.TextButton(this.content, null, false, null, null, null, null, null, null, (kotlin.jvm.functions.Function3) defaultIcon, composer, 805306368, 510);
                }
                return Unit.INSTANCE;
            }
        }
    }
}
