package actions

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * The Legal page's links: kind 2 opens the privacy policy, kind 3 the terms of service, in the
 * browser. The code names no address for them; these are placeholders on Ray's example host.
 * Without a browser nothing opens.
 */
class ContextAction(private val context: Context?, private val kind: Int) : () -> Unit {
    override fun invoke() {
        val url = if (kind == 2) "https://ray.example/privacy" else "https://ray.example/terms"
        try {
            context?.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (_: ActivityNotFoundException) {
        }
    }
}
