package io.garronor.ray

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.media2.SessionCreateWorker
import app.media2.UploadNotifications
import kotlinx.coroutines.launch

/**
 * The upload notification's Cancel: the transfer named by the intent's id and token is cancelled
 * by the user, off the main thread, while the broadcast is kept open.
 */
class RayUploadCancelReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val id = intent.getIntExtra("transfer_id", -1)
        val token = intent.getStringExtra("transfer_token")
        if (id < 1 || token == null) return
        val result = goAsync()
        UploadNotifications.scope.launch { SessionCreateWorker(1, id, token, context, result).run() }
    }
}
