/*
 * Restart lambda for MediaLibraryKt.MediaRow: it keeps the row's items, label, width, five
 * callbacks, FocusRequester and Modifier, and when invoked replays the MediaRow call with the
 * Composer given as its first argument, returning Unit.
 */
package app.media2;

import java.util.List;

public final class ContentLambda implements kotlin.jvm.functions.Function2 {
	public final List items;
	public final String label;
	public final float width;
	public final kotlin.jvm.functions.Function0 onStart;
	public final kotlin.jvm.functions.Function1 onLeftChange;
	public final kotlin.jvm.functions.Function1 onRightChange;
	public final kotlin.jvm.functions.Function0 onEnd;
	public final kotlin.jvm.functions.Function0 onTap;
	public final androidx.compose.ui.focus.FocusRequester state;
	public final androidx.compose.ui.Modifier modifier;
	/**
	 * flags is the changed mask rebuilt on each replay; extraFlags is handed to MediaRow as its
	 * last argument without change.
	 */
	public final int flags;
	public final int extraFlags;

	public ContentLambda(List items, String label, float width, kotlin.jvm.functions.Function0 onStart, kotlin.jvm.functions.Function1 onLeftChange, kotlin.jvm.functions.Function1 onRightChange, kotlin.jvm.functions.Function0 onEnd, kotlin.jvm.functions.Function0 onTap, androidx.compose.ui.focus.FocusRequester state, androidx.compose.ui.Modifier modifier, int flags, int extraFlags) {
		this.items = items;
		this.label = label;
		this.width = width;
		this.onStart = onStart;
		this.onLeftChange = onLeftChange;
		this.onRightChange = onRightChange;
		this.onEnd = onEnd;
		this.onTap = onTap;
		this.state = state;
		this.modifier = modifier;
		this.flags = flags;
		this.extraFlags = extraFlags;
	}

	@Override
	public final Object invoke(Object first, Object second) {
		androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) first;
		// Bit 0 is forced before updateChangedFlags: flags of 2 becomes 3, and 3 stays 3.
		int changed = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
		// Arguments go out in the order the constructor took them, with the composer and the two
		// masks appended.
		MediaLibraryKt.MediaRow(this.items, this.label, this.width, this.onStart, this.onLeftChange, this.onRightChange, this.onEnd, this.onTap, this.state, this.modifier, composer, changed, this.extraFlags);
		return kotlin.Unit.INSTANCE;
	}
}
