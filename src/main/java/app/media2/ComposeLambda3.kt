@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)

package app.media2

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.filled.Close
import androidx.compose.ui.materialize as materializeModifier
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.unit.sp
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.platform.testTag
import io.garronor.ray.R

class ScreenContentLambda(
    val captured: Any?,
    val flag: Boolean,
    val kind: Int,
) : (Any?, Any?) -> Any? {

    /**
     * Only kind 0 has this typed constructor. It guarantees that captured is a State, which
     * kind 0 casts without a check.
     */
    constructor(flag: Boolean, state: androidx.compose.runtime.State<*>) : this(state, flag, 0)

    override fun invoke(composerArg: Any?, changedArg: Any?): Any? {
        val modifier = androidx.compose.ui.Modifier
        when (kind) {
            0 -> {
                // Shows the spinner until the state holds a value.
                val composer = composerArg as androidx.compose.runtime.Composer
                // The body may return early only when the low two bits of changedArg equal 2. Any
                // other value always runs the full body.
                if (((changedArg as Number).toInt() and 3) == 2) {
                    val impl = composer as androidx.compose.runtime.ComposerImpl
                    if (impl.skipping) {
                        impl.skipToGroupEnd()
                        return Unit
                    }
                }
                val state = captured as androidx.compose.runtime.State<*>
                val value = state.value as SubtitleRepository2?
                val impl = composer as androidx.compose.runtime.ComposerImpl
                if (value == null) {
                    // Each branch opens with its own constant and closes with p(false), so the
                    // spinner and content paths stay told apart.
                    impl.startReplaceGroup(-115916439)
                    BillingUtils.showSpinner(flag, impl, 0)
                    impl.endReplaceGroup()
                } else {
                    impl.startReplaceGroup(-115827686)
                    BillingContent.onBack(value, flag, impl, 0)
                    impl.endReplaceGroup()
                }
            }
            1 -> {
                // Video count label.
                val composer = composerArg as androidx.compose.runtime.Composer
                if (((changedArg as Number).toInt() and 3) == 2) {
                    val impl = composer as androidx.compose.runtime.ComposerImpl
                    if (impl.skipping) {
                        impl.skipToGroupEnd()
                        return Unit
                    }
                }
                // For example, 3 items with flag true give "3+ videos", and with flag false give
                // "3 videos".
                val text = "${(captured as List<*>).size}${if (flag) "+" else ""} videos"
                val fontSize = 10.5.sp
                ComposerCalls.Text(
                    text, null, androidx.compose.ui.graphics.Color.White.copy(alpha = 0.5f), fontSize, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                    null, composer, 24960, 0, 262122,
                )
            }
            2 -> {
                // Column with the title and body of a what's-new note.
                val composer = composerArg as androidx.compose.runtime.Composer
                if (((changedArg as Number).toInt() and 3) == 2) {
                    val impl = composer as androidx.compose.runtime.ComposerImpl
                    if (impl.skipping) {
                        impl.skipToGroupEnd()
                        return Unit
                    }
                }
                val columnModifier = modifier.fillMaxWidth(1.0f).padding(18.dp)
                val arrangement = androidx.compose.foundation.layout.Arrangement.spacedBy(6.dp)
                // Kind 2 requires captured to be a WhatsNewNote. Any other value fails here with
                // ClassCastException.
                val note = captured as WhatsNewNote
                val measurePolicy = ComposerCalls.columnMeasurePolicy(arrangement, androidx.compose.ui.Alignment.Start, composer, 6)
                val impl = composer as androidx.compose.runtime.ComposerImpl
                val hashCode = impl.compoundKeyHash.hashCode()
                val localMap = impl.currentCompositionLocalMap
                val materialized = composer.materializeModifier(columnModifier)
                val constructor = androidx.compose.ui.node.ComposeUiNode.Constructor
                impl.startReusableNode()
                if (impl.inserting) {
                    impl.createNode(constructor)
                } else {
                    impl.useNode()
                }
                androidx.compose.runtime.Updater<androidx.compose.ui.node.ComposeUiNode>(composer).set(measurePolicy, androidx.compose.ui.node.ComposeUiNode.SetMeasurePolicy)
                androidx.compose.runtime.Updater<androidx.compose.ui.node.ComposeUiNode>(composer).set(localMap, androidx.compose.ui.node.ComposeUiNode.SetResolvedCompositionLocals)
                val setHash = androidx.compose.ui.node.ComposeUiNode.SetCompositeKeyHash
                if (impl.inserting || impl.rememberedValue() != hashCode) {
                    impl.updateRememberedValue(hashCode); impl.apply(hashCode, setHash)
                }
                androidx.compose.runtime.Updater<androidx.compose.ui.node.ComposeUiNode>(composer).set(materialized, androidx.compose.ui.node.ComposeUiNode.SetModifier)
                val title = StringResources.translate(note.title, composer)
                // Colors are chosen from ThemeState.isDark when this runs.
                val titleColor = androidx.compose.ui.graphics.Color(if (ThemeState.isDark) 4294309624L else 4278913804L)
                val fontWeight = androidx.compose.ui.text.font.FontWeight.Bold
                // When flag is set, all text is larger: the title goes from 18 to 21, the body
                // from 16 to 18, and the line height from 23 to 25.
                ComposerCalls.Text(
                    title, null, titleColor, if (flag) 21.sp else 18.sp, null, fontWeight, null, 0L, null, null,
                    0L, 0, false, 0, 0, null, null, composer, 1572864, 0, 262058,
                )
                val body = StringResources.translate(note.body, composer)
                val bodyColor = androidx.compose.ui.graphics.Color(if (ThemeState.isDark) 4288389288L else 4283783263L)
                val bodySize = if (flag) 18.sp else 16.sp
                val bodyLineHeight = (if (flag) 25 else 23).sp
                // The tag string is built from note.id, so it differs per note only while note ids
                // are unique.
                ComposerCalls.Text(
                    body, modifier.testTag("ray.whats-new.note." + note.id), bodyColor,
                    bodySize, null, null, null, 0L, null, null, bodyLineHeight, 0, false, 0, 0, null, null, composer, 0, 0,
                    260072,
                )
                impl.endNode()
            }
            3, 4 -> {
                // A text field's placeholder: kind 3 the e-mail field's (EMAIL_ADDRESS_LABEL,
                // EMAIL_FIELD_HINT), kind 4 the language search field's (LANGUAGE_SEARCH_HINT).
                val composer = composerArg as androidx.compose.runtime.Composer
                if (((changedArg as Number).toInt() and 3) == 2 && (composer as androidx.compose.runtime.ComposerImpl).skipping) {
                    composer.skipToGroupEnd()
                    return Unit
                }
                val label = if (kind == 3) "Email address" else "Search languages"
                ComposerCalls.run(composer) { androidx.compose.material3.Text(LanguageSettings.translate(label, composer)) }
            }
            5 -> {
                // The network folder dialog's close button's icon (CLOSE_ICON_ALT), with no description.
                val composer = composerArg as androidx.compose.runtime.Composer
                if (((changedArg as Number).toInt() and 3) == 2 && (composer as androidx.compose.runtime.ComposerImpl).skipping) {
                    composer.skipToGroupEnd()
                    return Unit
                }
                ComposerCalls.run(composer) {
                    androidx.compose.material3.Icon(androidx.compose.material.icons.Icons.Default.Close, contentDescription = null)
                }
            }
            6 -> {
                // A text field's label whose text the holder names (ComposableLambdas2's
                // LAST_NAME_LABEL, DELETION_CODE_LABEL, ALBANIAN_LANGUAGE_LABEL), in [captured].
                val composer = composerArg as androidx.compose.runtime.Composer
                if (((changedArg as Number).toInt() and 3) == 2 && (composer as androidx.compose.runtime.ComposerImpl).skipping) {
                    composer.skipToGroupEnd()
                    return Unit
                }
                ComposerCalls.run(composer) { androidx.compose.material3.Text(LanguageSettings.translate(captured as String, composer)) }
            }
            7 -> {
                // An icon of the player's controls ([captured]: its drawable and its text, as
                // CompositionLocalKeys' entries name them): described by the text, or, with
                // [flag], the text beside it.
                val composer = composerArg as androidx.compose.runtime.Composer
                if (((changedArg as Number).toInt() and 3) == 2 && (composer as androidx.compose.runtime.ComposerImpl).skipping) {
                    composer.skipToGroupEnd()
                    return Unit
                }
                val (icon, text) = captured as Pair<*, *>
                ComposerCalls.run(composer) {
                    val label = LanguageSettings.translate(text as String, composer)
                    val painter = androidx.compose.ui.res.painterResource(icon as Int)
                    if (flag) {
                        androidx.compose.foundation.layout.Row(verticalAlignment = androidx.compose.ui.Alignment.CenterVertically) {
                            androidx.compose.material3.Icon(painter, null)
                            androidx.compose.material3.Text(label, modifier.padding(start = 6.dp))
                        }
                    } else {
                        androidx.compose.material3.Icon(painter, label)
                    }
                }
            }
            else -> {
                // Every kind other than 0 to 7 is material3's own lambda, which R8 merged into
                // this class: the time picker's inner ring of hours (ClockFace's ExtraHours, one
                // ClockText each), with captured the picker's state and flag its switch to the
                // minutes. The served library keeps it private, so it runs the library's lambda as
                // the library compiled it.
                @Suppress("UNCHECKED_CAST")
                val ring = Class.forName("androidx.compose.material3.TimePickerKt\$ClockFace\$1\$2\$1\$2").declaredConstructors.first()
                    .apply { isAccessible = true }.newInstance(captured, flag) as (Any?, Any?) -> Any?
                ring(composerArg, changedArg)
            }
        }
        return Unit
    }

    /**
     * The label singletons the holders wrap (ComposeLambdas2, ComposableLambdas): kinds 3 and 4,
     * read from the labels the screens they serve show.
     */
    companion object {
        @JvmField val EMAIL_ADDRESS_LABEL = ScreenContentLambda(null, false, 3)
        @JvmField val EMAIL_FIELD_HINT = ScreenContentLambda(null, false, 3)
        @JvmField val LANGUAGE_SEARCH_HINT = ScreenContentLambda(null, false, 4)
        /** The App Language picker's search label (StaticComposables.defaultTextStyle). */
        @JvmField val SEARCH_LANGUAGES_DEFAULT = ScreenContentLambda(null, false, 4)
        /** ComposeSingletons2's search label, beside the TV collection dialog's cards and buttons. */
        @JvmField val SEARCH_LANGUAGES = ScreenContentLambda(null, false, 4)
        /**
         * ComposableLambdas2's labels, read from their first-commit names: the account's name and
         * deletion code fields, a language row, and two more language search labels (kind 4).
         */
        @JvmField val LAST_NAME_LABEL = ScreenContentLambda("Last name", false, 6)
        /** KeyRegistry's last entry, read from its first-commit name alone (the account's e-mail label). */
        @JvmField val EMAIL_LABEL = ScreenContentLambda("Email", false, 6)
        @JvmField val DELETION_CODE_LABEL = ScreenContentLambda("Deletion code", false, 6)
        @JvmField val ALBANIAN_LANGUAGE_LABEL = ScreenContentLambda("Albanian", false, 6)
        @JvmField val SEARCH_LANGUAGES_ALT = ScreenContentLambda(null, false, 4)
        @JvmField val SEARCH_LANGUAGES_FALLBACK = ScreenContentLambda(null, false, 4)
        /** The network folder dialog's close icon (PlayerComposables.topBarLambda). */
        @JvmField val CLOSE_ICON_ALT = ScreenContentLambda(null, false, 5)
        /**
         * The player's labels and icons that CompositionLocalKeys holds, read from their names (no
         * file shows them): texts (kind 6), the close icon (kind 5) and the controls' icons (kind 7;
         * the 10-second skips say what the player's own buttons say). The gestures' help is what
         * the player's gesture handler (GestureController.kt) does.
         */
        @JvmField val PLAYER_CLOSE_LABEL = ScreenContentLambda("Close", false, 6)
        @JvmField val CLOSE_PLAYER_ALT = ScreenContentLambda(null, false, 5)
        @JvmField val REWIND_10_BUTTON = ScreenContentLambda(R.drawable.ray_cinema_replay_10 to "Back 10 seconds", false, 7)
        @JvmField val FORWARD_10_BUTTON = ScreenContentLambda(R.drawable.ray_cinema_forward_10 to "Forward 10 seconds", false, 7)
        @JvmField val SEARCH_SUBTITLES = ScreenContentLambda("Search subtitles", false, 6)
        @JvmField val SUBTITLE_ICON_LABEL = ScreenContentLambda(R.drawable.ray_cinema_captions to "Subtitles", true, 7)
        @JvmField val CLOSE_ICON_BUTTON = ScreenContentLambda(null, false, 5)
        @JvmField val PLAYER_GESTURES_TITLE = ScreenContentLambda("Player gestures", false, 6)
        @JvmField val GESTURES_HELP_TEXT = ScreenContentLambda(
            "Double-tap to skip 10 seconds. Swipe up or down on the left for brightness and on the right for volume. Hold to play at 2x.",
            false, 6,
        )
        @JvmField val CLOSE_BUTTON = ScreenContentLambda("Close", false, 6)
        @JvmField val ASK_ABOUT_VIDEO = ScreenContentLambda("Ask about this video", false, 6)
        @JvmField val BACK_BUTTON = ScreenContentLambda("Back", false, 6)
        @JvmField val PLAYER_ICON_LABEL = ScreenContentLambda(R.drawable.ray_cinema_play to "Player", true, 7)
        /**
         * OptionDefaults' three numbered options beside its Continue as guest card
         * (TvComposableLambdas.ContinueAsGuestCard): the sign-in's three ways, in SignInTab's order.
         */
        // Reading: the holder's only told entry is the guest card, the sign-in welcome's fourth choice beside its three tabs; so its numbered options are those tabs' labels.
        @JvmField val OPTION_ONE = ScreenContentLambda(SignInTab.Phone.label, false, 6)
        @JvmField val OPTION_TWO = ScreenContentLambda(SignInTab.Nearby.label, false, 6)
        @JvmField val OPTION_THREE = ScreenContentLambda(SignInTab.Tv.label, false, 6)
    }
}
