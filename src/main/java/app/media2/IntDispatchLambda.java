/*
 * Forwards a Compose call to one of five composables chosen by kind, always passing the same owner
 * lambda along with the Composer taken from the first argument. The second argument must be an
 * Integer, but its value is discarded. Each kind applies its own fixed change-flags constant
 * instead of flags from the caller.
 */
package app.media2;

import app.coroutines.StatusSection;
import kotlin.Unit;
import androidx.compose.runtime.internal.ComposableLambda;
import kotlin.jvm.functions.Function2;
import lazylists.LazyListItems;
import lists.ListItemRows;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

public final class IntDispatchLambda implements Function2 {
  // Selects which composable renders the wrapped content.
  public final int kind;

  public final ComposableLambda owner;

  /**
   * Only the lambda and the kind are kept; the owner is the sole content passed on.
   */
  public IntDispatchLambda(ComposableLambda lambda, int i, int i2) {
    this.kind=i2;
    this.owner = lambda;
  }

  @Override
  public final Object invoke(Object obj, Object obj2) {
    int i = this.kind;
    Composer composer = (Composer) obj;
    ((Integer) obj2).intValue();
    switch (i) {
      case 0: {
        // The flags come from a constant per branch, so changes reported by the caller never reach
        // the callee.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(7);
        Settings.SettingsCard(this.owner, composer, updateChangedFlags);
        break;
      }
      case 1: {
        int updateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(1);
        LanguageSettings.provideAppLocale(this.owner, composer, updateChangedFlags2);
        break;
      }
      case 2: {
        int updateChangedFlags3 = RecomposeScopeImplKt.updateChangedFlags(7);
        ListItemRows.ContentRow(this.owner, composer, updateChangedFlags3);
        break;
      }
      case 3: {
        int updateChangedFlags4 = RecomposeScopeImplKt.updateChangedFlags(55);
        StatusSection.drawStatus(this.owner, composer, updateChangedFlags4);
        break;
      }
      // Any kind other than 0 to 3, negative values included, renders through LazyListItems.
      default: {
        int updateChangedFlags5 = RecomposeScopeImplKt.updateChangedFlags(7);
        LazyListItems.render(this.owner, composer, updateChangedFlags5);
        break;
      }
      }
    return Unit.INSTANCE;
  }
}
