/*
 * One function object that runs one of many small actions, chosen by kind. The actions are
 * channel, keyword, subtitle, language and device filters, a key builder, two database cleanups, a
 * batch message and many Compose semantics setups. The kind and the single captured argument are
 * fixed at construction, and invoke casts p to the type that kind expects, so any other input
 * throws ClassCastException. Every semantics branch except 15 dereferences argument with !!, as do
 * kinds 3, 10 and 11, so those kinds need a non-null argument.
 */
package app.media2

import android.database.sqlite.SQLiteDatabase
import io.intercom.android.sdk.m5.components.avatar.f as avatarSemantics
import java.util.Locale
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.semantics.text
import androidx.compose.ui.semantics.traversalIndex
import androidx.compose.ui.text.AnnotatedString
import java.util.regex.Pattern

class ActionLambda2(val argument: String?, val kind: Int) : (Any?) -> Any? {
    /**
     * Fixes kind 3, the catalogue-clearing branch, and keeps only the argument; categoryDatabase
     * itself is not stored.
     */
    constructor(categoryDatabase: CategoryDatabase, argument: String?) : this(argument, 3)
    override fun invoke(p: Any?): Any? {
        when (kind) {
            0 -> {
                val channel = p as RayChannel
                val contentType = channel.contentType
                if (argument != null) {
                    // A null argument accepts every channel, and "series" also accepts episodes:
                    // argument "series" with contentType "episode" gives true, while argument
                    // "movie" with "episode" gives false.
                    return contentType == argument || (argument == "series" && contentType == "episode")
                }
                return true
            }
            1 -> {
                val name = p as String
                // Only the name goes through normalizeKeywords and the argument is compared as
                // given, so an argument that is not in normalized form never matches.
                return KeywordNormalizer.normalizeKeywords(name) == argument
            }
            2 -> {
                val row = p as RayChannel
                // Builds a composite key such as "backend:addr" from argument "backend" and
                // addressKey "addr".
                return "$argument:${row.addressKey}"
            }
            3 -> {
                val database = p as SQLiteDatabase
                // The catalogue to clear is named by argument, which must be non-null here.
                CategoryDatabase.clearCatalogue(database, argument!!)
                return Unit
            }
            4 -> {
                val spec = p as SemanticsPropertyReceiver
                spec.contentDescription = argument!!
                return Unit
            }
            5 -> {
                val spec = p as SemanticsPropertyReceiver
                spec.contentDescription = argument!!
                return Unit
            }
            6 -> {
                val v = p as TvAdditionalSubtitle
                // Returns a copy with only accountKey replaced and leaves the original subtitle
                // unchanged.
                return v.copy(accountKey = argument)
            }
            7 -> {
                val v = p as TvAdditionalSubtitle
                return v.id == argument
            }
            8 -> {
                val database = p as SQLiteDatabase
                // Owners are 64-character lowercase hex digests.
                if (!Pattern.compile("[a-f0-9]{64}").matcher(argument).matches()) {
                    InputChecks.throwInvalidOwner()
                }
                // Both deletes run only after the owner check; intents rows go first, then parts
                // rows, each matched by the same owner value.
                database.delete("intents", "owner=?", arrayOf(argument))
                database.delete("parts", "owner=?", arrayOf(argument))
                return Unit
            }
            9 -> {
                val batch = p as StudioBatch
                // Every other field of the batch is kept; only the message text changes.
                return batch.copy(message = "Removed $argument from Studio. The original and saved subtitles were kept.")
            }
            10 -> {
                val language = p as RayLanguage
                // Only the language side is lowercased and the match is case-sensitive, so "fr"
                // can match "French" but "Fr" never does; either the display name or the catalog
                // code may contain the argument.
                return language.getDisplayName().lowercase(Locale.ROOT).contains(argument!!, false) ||
                    language.resolveCatalogCode().lowercase(Locale.ROOT).contains(argument!!, false)
            }
            11 -> {
                val language = p as RayLanguage
                return language.getDisplayName().lowercase(Locale.ROOT).contains(argument!!, false) ||
                    language.resolveCatalogCode().lowercase(Locale.ROOT).contains(argument!!, false)
            }
            12 -> {
                val spec = p as SemanticsPropertyReceiver
                spec.contentDescription = argument!!
                return Unit
            }
            13 -> {
                val h = p as TvLanDevice
                // Selects the device whose id equals the argument exactly.
                return h.id == argument
            }
            14 -> {
                val spec = p as SemanticsPropertyReceiver
                spec.contentDescription = argument!!
                // Marks the element as an image so accessibility services read the description as
                // image alt text.
                spec.role = Role.Image
                return Unit
            }
            15 -> {
                val spec = p as SemanticsPropertyReceiver
                return avatarSemantics(argument, spec)
            }
            16 -> {
                val spec = p as SemanticsPropertyReceiver
                spec.contentDescription = argument!!
                return Unit
            }
            17 -> {
                val spec = p as SemanticsPropertyReceiver
                // Polite live region: changes to the description are announced without
                // interrupting current speech.
                spec.liveRegion = LiveRegionMode.Polite
                spec.contentDescription = argument!!
                return Unit
            }
            18 -> {
                val spec = p as SemanticsPropertyReceiver
                // Sets text with a Button role instead of a content description, so the argument
                // is read as the button label.
                spec.text = AnnotatedString(argument!!)
                spec.role = Role.Button
                return Unit
            }
            19 -> {
                val spec = p as SemanticsPropertyReceiver
                spec.text = AnnotatedString(argument!!)
                spec.role = Role.Button
                return Unit
            }
            20 -> {
                val spec = p as SemanticsPropertyReceiver
                // Only the state text is set; the element keeps whatever description and role it
                // already has.
                spec.stateDescription = argument!!
                return Unit
            }
            21 -> {
                val spec = p as SemanticsPropertyReceiver
                spec.liveRegion = LiveRegionMode.Polite
                spec.contentDescription = argument!!
                return Unit
            }
            22 -> {
                val spec = p as SemanticsPropertyReceiver
                spec.stateDescription = argument!!
                return Unit
            }
            23 -> {
                val spec = p as SemanticsPropertyReceiver
                spec.contentDescription = argument!!
                spec.role = Role.Image
                return Unit
            }
            24 -> {
                val spec = p as SemanticsPropertyReceiver
                spec.stateDescription = argument!!
                // Traversal index 0 sets this element's reading order relative to sibling
                // semantics nodes with other indices.
                spec.traversalIndex = 0f
                return Unit
            }
            25 -> {
                val spec = p as SemanticsPropertyReceiver
                spec.role = Role.RadioButton
                spec.contentDescription = argument!!
                return Unit
            }
            26 -> {
                val spec = p as SemanticsPropertyReceiver
                // Marks the node as a heading so screen readers can jump between sections, and the
                // argument labels it.
                spec.heading()
                spec.contentDescription = argument!!
                return Unit
            }
            27 -> {
                val spec = p as SemanticsPropertyReceiver
                spec.contentDescription = argument!!
                return Unit
            }
            28 -> {
                val spec = p as SemanticsPropertyReceiver
                spec.contentDescription = argument!!
                return Unit
            }
            else -> {
                // Every kind not listed above ends up here, and p must then be a SemanticsPropertyReceiver.
                val spec = p as SemanticsPropertyReceiver
                // Assertive, unlike the polite regions of kinds 17 and 21, interrupts ongoing
                // speech when the state text changes.
                spec.liveRegion = LiveRegionMode.Assertive
                spec.stateDescription = argument!!
                return Unit
            }
        }
    }
}
