/*
 * Builds one multiview grid cell each time the lazy grid composes it. The cell itself reads only
 * filteredIndices. The other states are handed to the click and content callbacks rather than read
 * here: channelsListState, numericInputJob, initialFocusRequested, numericInput, uiState and
 * error. overlayAlpha holds one FocusRequester per channel index, and bookmarkKey feeds the
 * semantics callback of a null channel.
 */
package app.media2;

import java.util.List;
import androidx.compose.foundation.shape.RoundedCornerShapeKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerImpl;
import androidx.compose.runtime.MutableState;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.focus.FocusRequester;
import androidx.compose.ui.graphics.ColorKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function4;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.foundation.lazy.grid.LazyGridItemScope;
import androidx.compose.ui.focus.FocusRequesterModifierKt;

/**
 * Lazy-grid item body (the multiview grid, ChannelGridLambda kind 1). It maps the item position
 * through bookmarks to a channel index, then draws a retry tile for a null channel or a channel
 * tile otherwise.
 */
public final class ItemListComposable implements Function4 {
	/**
	 * bookmarks maps a grid position to a channel index. Each entry must be a Number and a valid
	 * index into both filteredIndices and overlayAlpha.
	 */
	public final List bookmarks;
	public final List overlayAlpha;
	public final String bookmarkKey;
	public final MutableState filteredIndices;
	public final MutableState channelsListState;
	public final MutableState initialFocusRequested;
	public final MutableState numericInput;
	public final MutableState numericInputJob;
	public final MutableState uiState;
	public final MutableState error;

	public ItemListComposable(List list, List list2, String str, MutableState mutableState, MutableState mutableState2, MutableState mutableState3, MutableState mutableState4, MutableState mutableState5, MutableState mutableState6, MutableState mutableState7) {
		this.bookmarks = list;
		this.overlayAlpha = list2;
		this.bookmarkKey = str;
		this.filteredIndices = mutableState;
		this.channelsListState = mutableState2;
		this.initialFocusRequested = mutableState3;
		this.numericInput = mutableState4;
		this.numericInputJob = mutableState5;
		this.uiState = mutableState6;
		this.error = mutableState7;
	}

	@Override
	public final Object invoke(Object obj, Object obj2, Object obj3, Object obj4) {
		LazyGridItemScope lazyItemScope = (LazyGridItemScope) obj;
		int intValue = ((Number) obj2).intValue();
		Composer composer = (Composer) obj3;
		int intValue2 = ((Number) obj4).intValue();
		int i;
		// Bits 1–2 (mask 6) describe the scope argument. When the caller left them zero, the
		// composer is asked, giving 4 for changed or 2 for same.
		if ((intValue2 & 6) == 0) {
			i = (((ComposerImpl) composer).changed(lazyItemScope) ? 4 : 2) | intValue2;
		} else {
			i = intValue2;
		}
		// Bits 4–5 (mask 48) do the same for the position: 32 means changed, 16 means same.
		if ((intValue2 & 48) == 0) {
			i |= ((ComposerImpl) composer).changed(intValue) ? 32 : 16;
		}
		// Skipping needs the masked bits to equal 146. With caller flags 0 and both inputs
		// unchanged, i is 2 | 16 = 18, and 18 & 147 = 18, so the body still runs. It can skip only
		// when the 128 bit also comes in from the caller.
		boolean changed = (i & 147) != 146;
		int i1 = i & 1;
		ComposerImpl composerImpl = (ComposerImpl) composer;
		if ((changed || !composerImpl.getSkipping())) {
			int intValue3 = ((Number) this.bookmarks.get(intValue)).intValue();
			composerImpl.startReplaceGroup(652146628);
			// filteredIndices holds one entry per channel index, and a null entry selects the
			// retry tile. The get throws if intValue3 is past the end of the list.
			RayChannel rayChannel = (RayChannel) ((List) this.filteredIndices.getValue()).get(intValue3);
			Modifier.Companion companion = Modifier.Companion;
			List focusRequesters = this.overlayAlpha;
			MutableState mutableState = this.channelsListState;
			Object empty = Composer.Companion.getEmpty();
			if (rayChannel == null) {
				composerImpl.startReplaceGroup(652085526);
				composerImpl.startReplaceGroup(-948795062);
				boolean changed1 = composerImpl.changed(intValue3);
				Object rememberedValue = composerImpl.rememberedValue();
				// The retry action is rebuilt only when the channel index changes or nothing has
				// been remembered yet; empty is Compose's marker for an unset slot.
				if (changed1 || rememberedValue == empty) {
					rememberedValue = new RetryLambda(intValue3, mutableState, this.initialFocusRequested, this.numericInput);
					composerImpl.updateRememberedValue(rememberedValue);
				}
				Function0 onClick = (Function0) rememberedValue;
				composerImpl.endReplaceGroup();
				// Each tile attaches the FocusRequester for its channel index, so overlayAlpha
				// must be at least as long as the channel list.
				Modifier focusRequester = FocusRequesterModifierKt.focusRequester(companion, (FocusRequester) focusRequesters.get(intValue3));
				composerImpl.startReplaceGroup(-948790168);
				boolean changed2 = composerImpl.changed(intValue3);
				String key = this.bookmarkKey;
				// Because the key is included, a new bookmarkKey rebuilds the semantics callback
				// even for the same index.
				boolean changed3 = changed2 | composerImpl.changed(key);
				Object rememberedValue2 = composerImpl.rememberedValue();
				if (changed3 || rememberedValue2 == empty) {
					rememberedValue2 = new TileCallback(intValue3, key, 0);
					composerImpl.updateRememberedValue(rememberedValue2);
				}
				Function1 onItemClick = (Function1) rememberedValue2;
				composerImpl.endReplaceGroup();
				// The surface color switches on SyncUtils.enabled when the cell is composed, so a
				// change to that flag appears only after recomposition.
				ChipComponents.ClickableSurface(onClick, null, androidx.compose.ui.semantics.SemanticsModifierKt.semantics(focusRequester, false, onItemClick), false, RoundedCornerShapeKt.RoundedCornerShape(16),
						ColorKt.Color(SyncUtils.enabled ? 4280098334L : 4293915382L), 0L, 1.015F, 0L, null, null,
						(kotlin.jvm.functions.Function3) ComposableLambdaKt.rememberComposableLambda(1884499396, true, new ChannelTileContent(intValue3, 1), composerImpl, 54), composerImpl, 12582912, 48, 1866);
				composerImpl.endReplaceGroup();
			} else {
				composerImpl.startReplaceGroup(653566985);
				Modifier focusRequester2 = FocusRequesterModifierKt.focusRequester(companion, (FocusRequester) focusRequesters.get(intValue3));
				composerImpl.startReplaceGroup(-948746393);
				// changedInstance compares the channel by identity, so a new RayChannel object
				// with equal data still rebuilds the callback.
				boolean changed4 = composerImpl.changed(intValue3) | composerImpl.changedInstance(rayChannel);
				Object rememberedValue3 = composerImpl.rememberedValue();
				if (changed4 || rememberedValue3 == empty) {
					rememberedValue3 = new TileCallback(intValue3, rayChannel, 1);
					composerImpl.updateRememberedValue(rememberedValue3);
				}
				Function1 onItemClick2 = (Function1) rememberedValue3;
				composerImpl.endReplaceGroup();
				Modifier clickable = androidx.compose.ui.semantics.SemanticsModifierKt.semantics(focusRequester2, false, onItemClick2);
				androidx.compose.foundation.shape.RoundedCornerShape roundedCornerShape = RoundedCornerShapeKt.RoundedCornerShape(16);
				long j = ColorKt.Color(0xFF000000L);
				long j2 = ColorKt.Color(0x00000000L);
				composerImpl.startReplaceGroup(-948749953);
				boolean changed5 = composerImpl.changed(intValue3);
				Object rememberedValue4 = composerImpl.rememberedValue();
				MutableState mutableState3 = this.numericInputJob;
				if (changed5 || rememberedValue4 == empty) {
					// The click action shares channelsListState and numericInputJob with the tile
					// content built below.
					rememberedValue4 = new ResetStateAction3(intValue3, mutableState, mutableState3);
					composerImpl.updateRememberedValue(rememberedValue4);
				}
				Function0 onClick2 = (Function0) rememberedValue4;
				composerImpl.endReplaceGroup();
				ChipComponents.ClickableSurface(onClick2, null, clickable, false, roundedCornerShape, j, 0L, 1.015F, j2, null, null,
						(kotlin.jvm.functions.Function3) ComposableLambdaKt.rememberComposableLambda(1789974989, true, new AudioTileContent(intValue3, rayChannel, this.uiState, mutableState3, mutableState, this.error), composerImpl, 54), composerImpl, 113442816, 48, 1610);
				composerImpl.endReplaceGroup();
			}
			// Closes the outer group opened before the branch. Each branch closes its own inner
			// groups first, which keeps every start paired with an end.
			composerImpl.endReplaceGroup();
		} else {
			// Nothing changed and the composer allows skipping, so the previous output is reused.
			composerImpl.skipToGroupEnd();
		}
		return Unit.INSTANCE;
	}
}
