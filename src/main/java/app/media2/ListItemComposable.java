/*
 * Restart lambda shared by two composables and chosen by kind. The String constructor sets kind 0
 * and replays SyncUtils.listItem, while the Function0 constructor sets kind 1 and forwards to
 * PreviewTopBarKt.d. For kind 0, owner, owner2, owner3 and onAction hold three strings and a
 * callback; for kind 1 they hold four actions. Each branch casts them to match.
 */
package app.media2;

import io.intercom.android.sdk.ui.preview.ui.PreviewTopBarKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.Function;

public final class ListItemComposable implements Function2 {
	public final int kind;
	public final Modifier modifier;
	public final boolean enabled;
	public final boolean selected;
	public final boolean checked;
	public final Object owner;
	public final Object owner2;
	public final Object owner3;
	public final Function onAction;
	public final int owner4;
	public final int owner5;

	/**
	 * Sets kind 1; the four actions go into owner, owner2, owner3 and onAction in that order.
	 */
	public ListItemComposable(Modifier modifier, boolean z, boolean z2, boolean z3, Function0 action, Function0 action2, Function0 action3, Function0 action4, int i, int i2) {
		this.kind = 1;
		this.modifier = modifier;
		this.enabled = z;
		this.selected = z2;
		this.checked = z3;
		this.owner = action;
		this.owner2 = action2;
		this.owner3 = action3;
		this.onAction = action4;
		this.owner4 = i;
		this.owner5 = i2;
	}

	@Override
	public final Object invoke(Object obj, Object obj2) {
		switch (this.kind) {
			case 0: {
				String str = (String) this.owner;
				String str2 = (String) this.owner2;
				String str3 = (String) this.owner3;
				Function1 onItemClick = (Function1) this.onAction;
				Composer composer = (Composer) obj;
				((Integer) obj2).getClass();
				int i = RecomposeScopeImplKt.updateChangedFlags(this.owner4 | 1);
				SyncUtils.listItem(str, str2, str3, this.enabled, this.selected, this.modifier, this.checked, onItemClick, composer, i, this.owner5);
				return Unit.INSTANCE;
			}
			default: {
				Function0 action = (Function0) this.owner;
				Function0 action2 = (Function0) this.owner2;
				Function0 action3 = (Function0) this.owner3;
				Function0 action4 = (Function0) this.onAction;
				Composer composer = (Composer) obj;
				// Kind 1 unboxes the caller's flags and passes them, with owner4 and owner5,
				// unchanged and not ORed with 1. It returns whatever d returns.
				int intValue = (Integer) obj2;
				return PreviewTopBarKt.d(this.modifier, this.enabled, this.selected, this.checked, action, action2, action3, action4, this.owner4, this.owner5, composer, intValue);
			}
		}
	}

	/**
	 * Sets kind 0. The callback is stored in onAction, the same field that kind 1 reads as its
	 * fourth action.
	 */
	public ListItemComposable(String str, String str2, String str3, boolean z, boolean z2, Modifier modifier, boolean z3, Function1 onItemClick, int i, int i2) {
		this.kind = 0;
		this.owner = str;
		this.owner2 = str2;
		this.owner3 = str3;
		this.enabled = z;
		this.selected = z2;
		this.modifier = modifier;
		this.checked = z3;
		this.onAction = onItemClick;
		this.owner4 = i;
		this.owner5 = i2;
	}
}
