/*
 * Layout modifier that also serves as a size source. Each measure pass publishes the incoming
 * constraints to a state flow, then measures the child with those same constraints and reports the
 * child's size unchanged. resolveSize suspends until the flow, mapped through MappedFlow mode 2,
 * yields its first value.
 */
package app.ui.image;

import androidx.compose.ui.layout.LayoutModifier;
import androidx.compose.ui.layout.Measurable;
import androidx.compose.ui.layout.MeasureResult;
import androidx.compose.ui.layout.Placeable;
import androidx.compose.ui.layout.MeasureScope;

import kotlin.collections.MapsKt;

import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.StateFlowKt;
import app.flow.MappedFlow;
import kotlinx.coroutines.flow.MutableStateFlow;

import app.layout.PlacementAction;

import app.request.SizeContinuation;

import app.size.SizeResolver;


public final class ImageLayoutNode extends LayoutModifierForm implements SizeResolver {
    /**
     * Starts at DEFAULT_CONSTRAINTS, so the flow holds that value until the first measure pass
     * replaces it.
     */
    public final MutableStateFlow layoutState = StateFlowKt.MutableStateFlow(new Constraints(LayoutDefaults.DEFAULT_CONSTRAINTS));

    @Override
    public final MeasureResult measure(MeasureScope scope, Measurable measurable, long constraints) {
        MutableStateFlow mutableStateFlow = this.layoutState;
        Constraints newConstraints = new Constraints(constraints);
        mutableStateFlow.getClass();
        // Publishing before measuring makes these constraints visible to flow collectors during
        // this pass.
        mutableStateFlow.setValue(newConstraints);
        Placeable measureResultHolder = Constraints.measure(measurable, constraints);
        return scope.layout(measureResultHolder.getWidth(), measureResultHolder.getHeight(), MapsKt.emptyMap(), new PlacementAction(measureResultHolder, 14));
    }

    @Override
    public final Object resolveSize(SizeContinuation continuation) {
        return FlowKt.first(new MappedFlow(this.layoutState, 2), continuation);
    }
}
