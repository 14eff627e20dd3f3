package app.ui.image;

import app.callbacks.FloatArrayHolder;
import app.callbacks.LayoutMeasurable;
import app.callbacks.LayoutResult;
import app.callbacks.MeasureResultHolder;
import app.callbacks.ScrollableContainer;

import app.collections.ErrorCode;

import app.flow.Flows;
import app.flow.MappedFlow;
import app.flow.MutableStateFlow;

import app.layout.PlacementAction;

import app.request.SizeContinuation;

import app.size.SizeResolver;

import app.units.Constraints;

/**
 * Publishes the constraints of each measure pass to a state flow. resolveSize suspends until the
 * mapped flow yields its first value.
 */
public final class ImageLayoutNode implements SizeResolver, FloatArrayHolder {
    /**
     * Seeded with the default constraints, so the flow holds a value before the first measure.
     */
    public final MutableStateFlow layoutState = Flows.stateFlowOf(new Constraints(LayoutDefaults.DEFAULT_CONSTRAINTS));

    @Override
    public final LayoutResult measure(ScrollableContainer scope, LayoutMeasurable measurable, long constraints) {
        MutableStateFlow mutableStateFlow = this.layoutState;
        Constraints newConstraints = new Constraints(constraints);
        mutableStateFlow.getClass();
        // The constraints are published before the child is measured, so anything waiting on the
        // flow sees the current pass.
        mutableStateFlow.updateState(null, newConstraints);
        MeasureResultHolder measureResultHolder = measurable.measure(constraints);
        // The node takes exactly the child's measured width and height.
        return scope.layout(measureResultHolder.width, measureResultHolder.height, ErrorCode.EMPTY, new PlacementAction(measureResultHolder, 14));
    }

    @Override
    public final Object resolveSize(SizeContinuation continuation) {
        return Flows.first(new MappedFlow(this.layoutState, 2), continuation);
    }
}
