/*
 * Ignores the passed Context and returns the one PreviewView it holds.
 */
package app.media2

import android.content.Context
import androidx.camera.view.PreviewView

class PreviewViewProvider(
    private val view: PreviewView,
) : (Context) -> PreviewView {
    override fun invoke(context: Context): PreviewView = view
}
