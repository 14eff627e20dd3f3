package app.media2;

import java.util.List;

/**
 * Replays CatalogueDialog with the captured flags, list, count and callbacks.
 */
public final class SettingsSheetLambda implements vi.e_2 {
  public final boolean enabled;
  public final List items;
  public final boolean isLoading;
  public final int count;
  public final boolean showError;
  public final vi.a_2 onRetry;
  public final vi.a_2 onConfirm;
  public final vi.a_2 onCancel;
  public final vi.c_2 content;
  public final vi.a_2 footer;
  public final int changed;

  public SettingsSheetLambda(
      boolean enabled,
      List items,
      boolean isLoading,
      int count,
      boolean showError,
      vi.a_2 onRetry,
      vi.a_2 onConfirm,
      vi.a_2 onCancel,
      vi.c_2 content,
      vi.a_2 footer,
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
    r2.n_2 composer = (r2.n_2) p0;
    ((Integer) p1).intValue();
    // The low bit of changed is set before the value is passed on. p1 is unboxed only, so a null
    // p1 throws.
    int updatedText = r2.b_2.I(changed | 1);
    app.media2.MediaUtils.CatalogueDialog(enabled, items, isLoading, count, showError, onRetry, onConfirm, onCancel, content, footer, composer, updatedText);
    return hi.a0_2.a;
  }
}
