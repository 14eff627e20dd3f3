/*
 * Restart lambda for MediaUtils.CatalogueDialog. It captures all ten arguments of one call plus
 * the caller's changed bits, and replays the call with them when invoked with a composer. The
 * fields are passed in declaration order, so a change to CatalogueDialog's parameters needs the
 * fields, the constructor and the call kept in step. content is the only callback that takes an
 * argument.
 */
package app.media2;

import java.util.List;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class SettingsSheetLambda implements Function2 {
  public final boolean enabled;
  public final List items;
  public final boolean isLoading;
  public final int count;
  public final boolean showError;
  public final Function0 onRetry;
  public final Function0 onConfirm;
  public final Function0 onCancel;
  public final Function1 content;
  public final Function0 footer;
  public final int changed;

  public SettingsSheetLambda(
      boolean enabled,
      List items,
      boolean isLoading,
      int count,
      boolean showError,
      Function0 onRetry,
      Function0 onConfirm,
      Function0 onCancel,
      Function1 content,
      Function0 footer,
      int changed) {
    this.enabled = enabled;
    this.items = items;
    this.isLoading = isLoading;
    this.count = count;
    this.showError = showError;
    this.onRetry = onRetry;
    this.onConfirm = onConfirm;
    this.onCancel = onCancel;
    this.content = content;
    this.footer = footer;
    this.changed = changed;
  }

  @Override
  public final Object invoke(Object p0, Object p1) {
    Composer composer = (Composer) p0;
    ((Integer) p1).intValue();
    // The saved bits, with bit 0 ORed in, are converted for the replayed call. The p1 value is
    // only unboxed, which throws on null or a non-Integer, and is otherwise ignored.
    int updatedText = RecomposeScopeImplKt.updateChangedFlags(changed | 1);
    app.media2.MediaUtils.CatalogueDialog(enabled, items, isLoading, count, showError, onRetry, onConfirm, onCancel, content, footer, composer, updatedText);
    return Unit.INSTANCE;
  }
}
