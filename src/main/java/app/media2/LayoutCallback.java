package app.media2;

import io.intercom.android.sdk.m5.helpcenter.ui.components.TeamPresenceComponentKt;
import kotlin.Unit;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.JobKt;
import androidx.compose.ui.graphics.drawscope.DrawScope;

/**
 * $id 0 tests programmes against timeoutMs, $id 1 delegates to TeamPresenceComponentKt.e, and any
 * other value draws.
 */
public final class LayoutCallback implements Function1 {
	public final int $id;
	public final Object owner0;
	public final long timeoutMs;

	@Override
	public final Object invoke(Object obj) {
		switch ($id) {
			case 0:
				JobKt.ensureActive((CoroutineContext) this.owner0);
				// A programme ending exactly at timeoutMs gives false. Only later end times pass.
				return Boolean.valueOf(((ChannelProgramme) obj).endsAtMs > this.timeoutMs);
			case 1:
				return TeamPresenceComponentKt.e((k3.i_2) this.owner0, this.timeoutMs, (DrawScope) obj);
			default:
				y1.s0_2 selectionState = (y1.s0_2) this.owner0;
				DrawScope drawContext = (DrawScope) obj;
				// Draws only when s or t holds true. Otherwise nothing is drawn.
				if (!((Boolean) selectionState.s.getValue()).booleanValue() && !((Boolean) selectionState.t.getValue()).booleanValue()) {
					return Unit.INSTANCE;
				}
				DrawScope.X(drawContext, this.timeoutMs, 0L, 0L, 0.0F, 126);
				return Unit.INSTANCE;
		}
	}

	public LayoutCallback(Object obj, long j, int i) {
		this.$id = i;
		this.owner0 = obj;
		this.timeoutMs = j;
	}
}
