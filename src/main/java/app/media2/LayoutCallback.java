package app.media2;

import io.intercom.android.sdk.m5.helpcenter.ui.components.TeamPresenceLambdasKt;
import androidx.compose.foundation.text.LegacyTextFieldState;
import androidx.compose.ui.graphics.Path;
import kotlin.Unit;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.JobKt;
import androidx.compose.ui.graphics.drawscope.DrawScope;

/**
 * $id 0 tests programmes against timeoutMs, $id 1 delegates to TeamPresenceLambdasKt.e, and any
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
				return TeamPresenceLambdasKt.e((Path) this.owner0, this.timeoutMs, (DrawScope) obj);
			default:
				LegacyTextFieldState selectionState = (LegacyTextFieldState) this.owner0;
				DrawScope drawContext = (DrawScope) obj;
				// Draws only while the autofill highlight is on or the field was just autofilled.
				if (!selectionState.getAutofillHighlightOn() && !selectionState.getJustAutofilled()) {
					return Unit.INSTANCE;
				}
				GuideGridPartsKt.fillRect(drawContext, this.timeoutMs);
				return Unit.INSTANCE;
		}
	}

	public LayoutCallback(Object obj, long j, int i) {
		this.$id = i;
		this.owner0 = obj;
		this.timeoutMs = j;
	}
}
