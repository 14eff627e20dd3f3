/*
 * Stored composable call: a constructor captures up to four untyped arguments, a flag, a callback
 * and two bit masks, and invoke later replays them into one of four composable functions picked by
 * caseIndex, together with the Composer it is given. Each case casts the slots back to the types
 * its target needs, so a mismatch fails with ClassCastException only at invoke time. The general
 * constructor takes caseIndex from the caller, while the two typed constructors fix it to 1 and 3
 * and fill the slots those cases read.
 */
package app.media2;

import io.intercom.android.sdk.m5.conversation.ui.components.composer.BottomBarButtonComponentKt;
import io.intercom.android.sdk.survey.block.BlockRenderData;
import io.intercom.android.sdk.survey.block.SuffixText;
import io.intercom.android.sdk.survey.block.TextBlockKt;
import io.intercom.android.sdk.ui.component.IntercomCardKt;
import io.intercom.android.sdk.ui.component.IntercomCardStyle;

import java.util.List;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import kotlin.Function;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import androidx.compose.foundation.interaction.MutableInteractionSource;
import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.graphics.vector.ImageVector;

public final class ComposableLambdaWrapper implements Function2 {
    /**
     * Selects the branch in invoke: 0, 1 and 2 have their own cases, and every other value, not
     * only 3, reaches the default case.
     */
    public final int caseIndex;
    public final Object owner;
    public final Object argument;
    public final Object argument2;
    public final Object argument3;
    public final boolean flag;
    public final Function callback;
    /**
     * changedBits and defaultBits go to the target unchanged, except in case 0, where bit 0 is
     * first set in changedBits.
     */
    public final int changedBits;
    public final int defaultBits;

    @Override
    public final Object invoke(Object composerArg, Object value) {
        switch (this.caseIndex) {
            case 0: {
                ImageVector icon = (ImageVector) owner;
                String argument = (String) this.argument;
                String argument2 = (String) this.argument2;
                Color argument3 = (Color) this.argument3;
                Function0 callback = (Function0) this.callback;
                Composer composer = (Composer) composerArg;
                ((Integer) value).getClass();
                // Setting bit 0 first means a stored mask of 6 becomes 7 before updateChangedFlags
                // sees it.
                int changed = RecomposeScopeImplKt.updateChangedFlags(changedBits | 1);
                ConstantsKt.SettingsItem(icon, argument, argument2, argument3, flag, callback, composer, changed, defaultBits);
                // This case ends with Unit, while the other three return whatever their target
                // returns.
                return Unit.INSTANCE;
            }
            case 1: {
                Modifier modifier = (Modifier) owner;
                List argument = (List) this.argument;
                Function0 callback = (Function0) this.callback;
                Function0 argument2 = (Function0) this.argument2;
                Function0 argument3 = (Function0) this.argument3;
                Composer composer = (Composer) composerArg;
                int intValue = (Integer) value;
                // Argument order follows the typed constructor for case 1: argument is the list,
                // then flag, then callback, argument2 and argument3.
                return BottomBarButtonComponentKt.h(modifier, argument, flag, callback, argument2, argument3, changedBits, defaultBits, composer, intValue);
            }
            case 2: {
                Modifier modifier = (Modifier) owner;
                BlockRenderData argument = (BlockRenderData) this.argument;
                SuffixText argument2 = (SuffixText) this.argument2;
                Function1 argument3 = (Function1) this.argument3;
                Function1 callback = (Function1) this.callback;
                Composer composer = (Composer) composerArg;
                int intValue = (Integer) value;
                // Reachable only through the general constructor with caseIndex 2; here callback
                // and argument3 must both be Function1 values.
                return TextBlockKt.e(modifier, argument, argument2, argument3, flag, callback, changedBits, defaultBits, composer, intValue);
            }
            default: {
                Function0 callback = (Function0) this.callback;
                Modifier modifier = (Modifier) owner;
                IntercomCardStyle.Style argument = (IntercomCardStyle.Style) this.argument;
                MutableInteractionSource argument2 = (MutableInteractionSource) this.argument2;
                Function3 argument3 = (Function3) this.argument3;
                Composer composer = (Composer) composerArg;
                int intValue = (Integer) value;
                return IntercomCardKt.a(callback, modifier, flag, argument, argument2, argument3, changedBits, defaultBits, composer, intValue);
            }
        }
    }

    /**
     * General constructor: the caller chooses caseIndex and must supply slot values whose types
     * match the casts of that case.
     */
    public ComposableLambdaWrapper(Object owner, Object argument, Object argument2, Object argument3, boolean flag, Function callback, int changedBits, int defaultBits, int caseIndex) {
        this.caseIndex = caseIndex;
        this.owner = owner;
        this.argument = argument;
        this.argument2 = argument2;
        this.argument3 = argument3;
        this.flag = flag;
        this.callback = callback;
        this.changedBits = changedBits;
        this.defaultBits = defaultBits;
    }

    /**
     * Fixes caseIndex to 1; the three Function0 values fill callback, argument2 and argument3 in
     * that order.
     */
    public ComposableLambdaWrapper(Modifier modifier, List moments, boolean selectionStyleToolbar, Function0 onToggleCinemaMode, Function0 onShowQuality, Function0 onShowRemuxAction, int changedBits, int defaultBits) {
        this.caseIndex = 1;
        this.owner = modifier;
        this.argument = moments;
        this.flag = selectionStyleToolbar;
        this.callback = onToggleCinemaMode;
        this.argument2 = onShowQuality;
        this.argument3 = onShowRemuxAction;
        this.changedBits = changedBits;
        this.defaultBits = defaultBits;
    }

    /**
     * Fixes caseIndex to 3, which invoke handles in its default case; there callback is passed
     * first to the target, ahead of the modifier.
     */
    public ComposableLambdaWrapper(Function0 callback, Modifier modifier, boolean flag, IntercomCardStyle.Style style, MutableInteractionSource shape, Function3 content, int changedBits, int defaultBits) {
        this.caseIndex = 3;
        this.callback = callback;
        this.owner = modifier;
        this.flag = flag;
        this.argument = style;
        this.argument2 = shape;
        this.argument3 = content;
        this.changedBits = changedBits;
        this.defaultBits = defaultBits;
    }
}
