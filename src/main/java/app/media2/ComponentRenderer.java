/*
 * Stores up to five captured arguments and, when Compose calls it with a Composer and a flag
 * Integer, dispatches on variant to one composable. Variants 2 to 5 and the default call classes
 * from the io.intercom.android SDK, while variants 0 and 1 call BillingUtils. The two Object
 * fields are cast to different types per variant, so what is stored in them must match the chosen
 * variant. Two constructors fix variant at 1 or 6, and the third takes it from the caller.
 */
package app.media2;

import io.intercom.android.sdk.blocks.lib.models.BlockAttachment;
import io.intercom.android.sdk.m5.conversation.ui.components.composer.SoundWaveVisualizationKt;
import io.intercom.android.sdk.survey.ValidationError;
import io.intercom.android.sdk.survey.block.AttachmentBlockKt;
import io.intercom.android.sdk.survey.block.TextBlockKt;
import io.intercom.android.sdk.survey.ui.components.validation.ValidationErrorComponentKt;
import io.intercom.android.sdk.tickets.TicketProgressIndicatorKt;

import androidx.compose.ui.Modifier;
import kotlin.Unit;
import kotlinx.coroutines.flow.SharedFlow;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.Composer;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function1;
import java.util.List;

public final class ComponentRenderer implements Function2 {
    /**
     * Values 0 to 5 have their own case in invoke, and any other value, including 6, reaches the
     * default branch.
     */
    public final int variant;
    /**
     * Passed to every branch as a long: first for showSelectList, third for clickableLabel and for
     * the SDK calls.
     */
    public final long $modifier;
    /**
     * Holds a List, String, Modifier or SharedFlow depending on variant, as the casts in invoke
     * show.
     */
    public final Object $parsedList;
    public final int $cardHeight;
    /**
     * Holds a Modifier, Function1, Function0, ValidationStringError or BlockAttachment, cast per
     * variant in invoke.
     */
    public final Object $argument;
    public final int $cardWidth;

    /**
     * Variant 1 reaches showSelectList, where $cardWidth supplies the changed flags and
     * $cardHeight is passed as a plain int.
     */
    public ComponentRenderer(final long $modifier, final List $parsedList, final int $cardHeight, final Function1 $argument, final int $cardWidth) {
        this.variant = 1;
        this.$modifier = $modifier;
        this.$parsedList = $parsedList;
        this.$cardHeight = $cardHeight;
        this.$argument = $argument;
        this.$cardWidth = $cardWidth;
    }

    public ComponentRenderer(final Object $parsedList, final Object $argument, final long $modifier, final int $cardHeight, final int $cardWidth, final int variant) {
        super();
        this.variant = variant;
        this.$parsedList = $parsedList;
        this.$argument = $argument;
        this.$modifier = $modifier;
        this.$cardHeight = $cardHeight;
        this.$cardWidth = $cardWidth;
    }

    /**
     * Variant 6 is handled by the default branch, with $parsedList read as a List and $argument as
     * a Modifier.
     */
    public ComponentRenderer(final List $parsedList, final long $modifier, final Modifier $argument, final int $cardHeight, final int $cardWidth) {
        this.variant = 6;
        this.$parsedList = $parsedList;
        this.$modifier = $modifier;
        this.$argument = $argument;
        this.$cardHeight = $cardHeight;
        this.$cardWidth = $cardWidth;
    }

    @Override
    public final Object invoke(final Object o, final Object o2) {
        switch (this.variant) {
            default: {
                return TicketProgressIndicatorKt.c((List)this.$parsedList, this.$modifier, (Modifier)this.$argument, this.$cardHeight, this.$cardWidth, (Composer)o, (Integer)o2);
            }
            case 5: {
                return ValidationErrorComponentKt.a((Modifier)this.$parsedList, (ValidationError.ValidationStringError)this.$argument, this.$modifier, this.$cardHeight, this.$cardWidth, (Composer)o, (Integer)o2);
            }
            case 4: {
                return TextBlockKt.k((String)this.$parsedList, (Modifier)this.$argument, this.$modifier, this.$cardHeight, this.$cardWidth, (Composer)o, (Integer)o2);
            }
            case 3: {
                return AttachmentBlockKt.c((Modifier)this.$parsedList, (BlockAttachment)this.$argument, this.$modifier, this.$cardHeight, this.$cardWidth, (Composer)o, (Integer)o2);
            }
            case 2: {
                return SoundWaveVisualizationKt.a((SharedFlow)this.$parsedList, (Modifier)this.$argument, this.$modifier, this.$cardHeight, this.$cardWidth, (Composer)o, (Integer)o2);
            }
            case 1: {
                // ORs 1 into the captured flags before updateChangedFlags, then returns Unit
                // rather than any value from the call.
                BillingUtils.showSelectList(this.$modifier, (List<Object>)this.$parsedList, this.$cardHeight, (Function1)this.$argument, (Composer)o, RecomposeScopeImplKt.updateChangedFlags(this.$cardWidth | 0x1));
                return Unit.INSTANCE;
            }
            case 0: {
                // Here $cardHeight holds the changed flags, and $cardWidth is passed unchanged as
                // the last argument.
                BillingUtils.clickableLabel((String)this.$parsedList, (Function0)this.$argument, this.$modifier, (Composer)o, RecomposeScopeImplKt.updateChangedFlags(this.$cardHeight | 0x1), this.$cardWidth);
                return Unit.INSTANCE;
            }
        }
    }
}
