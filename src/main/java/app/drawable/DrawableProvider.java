package app.drawable;

import android.graphics.drawable.Drawable;

/**
 * Hands out a drawable, or null when it has none.
 */
public interface DrawableProvider {
    Drawable getDrawable();
}
