/*
 * Drawable provider that never supplies a drawable: getDrawable always returns null.
 */
package app.ui.image;

import android.graphics.drawable.Drawable;

import app.drawable.DrawableProvider;

public final class NullDrawableProvider implements DrawableProvider {
    @Override
    public final Drawable getDrawable() {
        return null;
    }
}
