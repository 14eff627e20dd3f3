/*
 * Bundles a deferred action as a no-argument function: the constructors store four untyped values
 * and a kind, and invoke casts them to the types that kind needs and runs its branch. Kinds 0 to 4
 * cover screen capture, a keyed id set in Compose state, a pick between two string callbacks, a
 * channel source update and a playback reset, and other kinds go to BlockViewKt.b. A value of the
 * wrong type fails only when invoke runs.
 */
package app.media2

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.media.projection.MediaProjectionManager
import android.os.Build
import androidx.activity.result.ActivityResultLauncher
import androidx.core.content.ContextCompat
import io.intercom.android.sdk.blocks.lib.models.Block
import io.intercom.android.sdk.survey.block.BlockViewKt
import io.garronor.ray.RayScreenRecordService
import androidx.compose.runtime.MutableState

public class ActionTask : () -> Any {
	public val kind: Int
	public val subject: Any?
	public val enabled: Boolean
	public val callback: Any?
	public val target: Any?

	public constructor(subject: Any?, enabled: Boolean, callback: Any?, target: Any?, kind: Int) {
		this.kind = kind
		this.subject = subject
		this.enabled = enabled
		this.callback = callback
		this.target = target
	}

	/**
	 * Holds the same fields as the constructor above but takes enabled before subject.
	 */
	public constructor(enabled: Boolean, subject: Any?, callback: Any?, target: Any?, kind: Int) {
		this.kind = kind
		this.enabled = enabled
		this.subject = subject
		this.callback = callback
		this.target = target
	}

	// The meaning of subject, callback and target depends on kind.
	@Suppress("UNCHECKED_CAST")
	public override operator fun invoke(): Any {
		when (kind) {
		// Kind 0, when enabled, sends the stop action to the recording service. Otherwise, on
		// Android 13 and later without notification permission, it only requests that permission,
		// and in every other case it launches the system capture consent.
		0 -> { val context = subject as Context
		val permissionLauncher = callback as ActivityResultLauncher<String>
		val captureLauncher = target as ActivityResultLauncher<Intent>
		if (enabled) {
		val intent = Intent(context, RayScreenRecordService::class.java).apply {
		action = "io.garronor.ray.SCREEN_STOP"
		}
		context.startService(intent)
		} else {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
		permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS, null)
		} else {
		val mgr = context.getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
		captureLauncher.launch(mgr.createScreenCaptureIntent(), null)
		}
		}
		}
		// Kind 1 adds id to, or removes it from, the set under key and assigns a new map so
		// Compose sees a change. For example, {a=[x]} with key a, id y and enabled gives {a=[x,
		// y]}, and removing the last id leaves key mapped to an empty set.
		1 -> { val key = subject as String
		val id = (callback as MediaItem).id
		val state = target as MutableState<Map<String, Set<String>>>
		val current = state.value[key] ?: emptySet<String>()
		state.value = state.value + (key to if (enabled) current + id else current - id)
		}
		2 -> { val onEnabled = subject as (String) -> Unit
		val value = callback as String
		val onDisabled = target as (String) -> Unit
		if (enabled) onEnabled(value) else onDisabled(value)
		}
		3 -> { val obj = subject as RequestValidator
		val source = callback as RayChannelSource
		val onDone = target as () -> Unit
		val receipt: JounReceipt
		// Kind 3 checks the validator before and after. It throws if no receipt is found, or if
		// enabled and the receipt has attempts. Backend ids are merged from the record, its
		// missing ids, the receipt and the source, keeping first-seen order without repeats, and
		// scope gets the old and new values before record is replaced and onDone runs.
		obj.checkUnchanged(); receipt = (obj.journal as ReceiptJournal).lookup(obj.sourceId, obj.sourceKey) ?: throw IllegalStateException("Required value was null."); if (enabled && receipt.attempts.isNotEmpty()) throw ProofException(ErrorReason.Uncertain); val status = RayProof.SECONDARY; val updated = source.copy(status = status, backendSourceIds = (obj.record?.backendSourceIds.orEmpty() + obj.record?.missingBackendSourceIds.orEmpty() + receipt.backendSourceIds() + source.backendSourceIds).distinct(), channelAddressKeys = (obj.record?.channelAddressKeys.orEmpty() + source.channelAddressKeys).distinct(), missingBackendSourceIds = obj.record?.missingBackendSourceIds.orEmpty()); obj.scope.invoke(obj.record, updated); obj.record = updated; onDone(); obj.checkUnchanged()
		}
		4 -> { val pendingId = subject as String?
		val session = callback as PlaybackSession
		val state = target as MutableState<Any?>
		// Kind 4 acts only when enabled and no id is pending.
		if (enabled && pendingId == null) { state.value = null; session.launchUpdate(SessionUpdateTask(session, null, 5)) }
		}
		else -> return BlockViewKt.b(enabled, subject as (Any?) -> Unit, callback as Block, target as () -> Unit)
		}
		// Kinds 0 to 4 return Unit, and only the fallback returns another value.
		return Unit
	}
}
