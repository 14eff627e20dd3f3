/*
 * Supplies composable bodies behind one Function3 object: the constructor stores a case number and
 * up to three captured values, and invoke(scope, composer, flags) picks a body by that number and
 * emits one piece of UI into the given composer. The captured values are untyped and each branch
 * casts them to what it needs, so the order of first, second and third given to the constructor
 * must match the branch that will read them. Cases 0 to 9 share one skip test, and the else branch
 * has its own. A body then either builds layout nodes by hand (open node, set measure policy,
 * locals, key hash and modifier, emit children, close node) or calls shared composables such as
 * TvText.text, ComposerCalls.Text and TvIcon.icon. Cases 0, 2 and 5 keep their click actions in
 * the composer's remembered slots, so the same instance is reused while its inputs are unchanged.
 * The secondary constructors fix the case number and the value order for cases 5, 6 and 2 and for
 * the else branch.
 */
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.media2

import app.tv.MaterialCalls
import app.tv.TvIcon
import app.tv.TvText

import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.ui.materialize as materializeModifier
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.focus.focusRequester
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.DarkMode
import androidx.compose.material.icons.filled.LightMode
import androidx.compose.material.icons.filled.BrightnessAuto
import androidx.compose.material.icons.filled.Download
import androidx.compose.foundation.layout.size
import androidx.compose.ui.unit.sp
import androidx.compose.ui.draw.clip

/** Composable content lambdas; [caseIndex] selects which body [invoke] runs. */
@Suppress("UNCHECKED_CAST")
class ComposeSlotLambda(
    @JvmField val caseIndex: Int,
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val third: Any?
) : kotlin.jvm.functions.Function3<Any?, Any?, Any?, Any?> {

    /**
     * caseIndex values 0 to 9 each select their own body, and any other value, including the 10
     * passed by the four-argument constructor, runs the else branch. Each branch casts scope,
     * composerParam and changedFlags before using them, so a scope of the wrong type or a
     * non-Number flag throws ClassCastException even in branches that never read the scope. Every
     * branch returns kotlin.Unit.
     */
    override fun invoke(scope: Any?, composerParam: Any?, changedFlags: Any?): Any? {
        // caseIndex is a val, so one instance renders the same body on every call. Adding a body
        // needs both a branch here and a caller that passes the matching first, second and third
        // values.
        when (caseIndex) {
            // Case 0 draws the 'All categories' entry of a category list. first is the current
            // category name, second a FocusRequester for the button, and third the callback run
            // when the entry is chosen.
            0 -> {
                val lazyRowScope = scope as androidx.compose.foundation.lazy.LazyItemScope
                val composer = composerParam as androidx.compose.runtime.Composer
                val flags = (changedFlags as Number).toInt()
                val onSelect = third as kotlin.Function1<Any?, Any?>
                // Skip test used by cases 0 to 9. The mask keeps bits 0x10 and 0x01, so the body
                // is skipped only when 0x10 is set, 0x01 is clear and the composer reports
                // skipping. For example flags 16 masks to 16 and may skip, while 17 masks to 17
                // and 0 masks to 0, and both always compose.
                if ((flags and 0x11) == 16 && (composer as androidx.compose.runtime.ComposerImpl).skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // The label is looked up through LanguageSettings on every composition that is
                    // not skipped, so a language change shows up the next time this body
                    // recomposes.
                    val label = LanguageSettings.translate("All categories", composer)
                    // A null category name means no filter is set, so the button is drawn selected
                    // exactly when first is null and unselected for any non-null name.
                    val categoryName = first as String?
                    val isSelected = categoryName == null
                    // The FocusRequester is attached directly to the button's modifier, so code
                    // holding that requester can move focus onto this entry.
                    val modifier1 = androidx.compose.ui.Modifier.focusRequester(second as androidx.compose.ui.focus.FocusRequester)
                    val composer1 = composer as androidx.compose.runtime.ComposerImpl
                    // The remembered action sits in its own replace group, and that group is
                    // closed before ActionButton is called, so the button's own slots stay outside
                    // it.
                    composer1.startReplaceGroup(274353008)
                    val changed = composer1.changed(onSelect)
                    var selected = composer1.rememberedValue()
                    // The SettingsSelectionAction is rebuilt only when f(onSelect) reports true or
                    // P() returns androidx.compose.runtime.Composer.Empty. Otherwise the object stored earlier with m0 is reused,
                    // so the button keeps the same action instance across passes.
                    if (changed || selected == androidx.compose.runtime.Composer.Empty) {
                        selected = SettingsSelectionAction(onSelect, 4)
                        composer1.updateRememberedValue(selected)
                    }
                    composer1.endReplaceGroup()
                    // ActionButton receives no icon, the translated label, the selected flag, a
                    // false flag, the focus modifier and the remembered action, followed by the
                    // integer arguments shown.
                    BrowseScreen.ActionButton(null, label, isSelected, false, modifier1, selected as (() -> Unit), composer1, 0, 8)
                }
                return kotlin.Unit
            }
            // Case 1 draws a row that looks like a search field. first is a message shown at the
            // end of the row, second a MutableState holding the query string, and third the text
            // shown while the query is blank.
            1 -> {
                val alertDialogScope = scope as androidx.compose.foundation.layout.RowScope
                val composer = composerParam as androidx.compose.runtime.Composer
                val flags = (changedFlags as Number).toInt()
                if ((flags and 0x11) == 16 && (composer as androidx.compose.runtime.ComposerImpl).skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val modifier = androidx.compose.ui.Modifier.fillMaxWidth(1.0f).height(44f.dp).padding(horizontal = 16f.dp)
                    val alignment = androidx.compose.ui.Alignment.CenterVertically
                    val space = androidx.compose.foundation.layout.Arrangement.spacedBy(10f.dp)
                    val text = first as String
                    val categoryNames = second as androidx.compose.runtime.MutableState<*>
                    val category = third as String
                    val rowPolicy = MaterialCalls.rowMeasurePolicy(space, alignment, composer, 0b0011_0110)
                    val composer1 = composer as androidx.compose.runtime.ComposerImpl
                    val hash = composer1.compoundKeyHash.hashCode()
                    val localMap = composer1.currentCompositionLocalMap
                    // Composed modifiers are resolved against this composer before the node
                    // receives them, and the result is set on the node below.
                    val combinedModifier = composer.materializeModifier(modifier)
                    val factory = androidx.compose.ui.node.ComposeUiNode.Constructor
                    // Hand-built row node. createNode runs only while the composer is inserting,
                    // and useNode reuses the existing node on later passes. The setters that
                    // follow push the policy, locals, key hash and modifier, and the endNode after
                    // the children must pair with this start, or the node structure is left
                    // unbalanced.
                    composer1.startReusableNode()
                    if (composer1.inserting) composer1.createNode(factory) else composer1.useNode()
                    androidx.compose.runtime.Updater<androidx.compose.ui.node.ComposeUiNode>(composer).set(rowPolicy, androidx.compose.ui.node.ComposeUiNode.SetMeasurePolicy)
                    androidx.compose.runtime.Updater<androidx.compose.ui.node.ComposeUiNode>(composer).set(localMap, androidx.compose.ui.node.ComposeUiNode.SetResolvedCompositionLocals)
                    val setter = androidx.compose.ui.node.ComposeUiNode.SetCompositeKeyHash
                    // The compound key hash is kept in a remembered slot and applied to the node
                    // only when the node is new or the stored value differs, so an unchanged hash
                    // causes no node update.
                    if (composer1.inserting || composer1.rememberedValue() != hash) {
                        composer1.updateRememberedValue(hash); composer1.apply(hash, setter)
                    }
                    androidx.compose.runtime.Updater<androidx.compose.ui.node.ComposeUiNode>(composer).set(combinedModifier, androidx.compose.ui.node.ComposeUiNode.SetModifier)
                    val icon = androidx.compose.material.icons.Icons.Filled.Search
                    // The icon tint follows SyncUtils.enabled, and the same pair of colors is
                    // reused below for the placeholder text.
                    val tintColor = if (SyncUtils.enabled) androidx.compose.ui.graphics.Color(4286283913L) else androidx.compose.ui.graphics.Color(4287270550L)
                    TvIcon.icon(
                        icon, "Search", androidx.compose.ui.Modifier.size(18f.dp), tintColor,
                        composer, 432
                    )
                    val query = categoryNames.value as String
                    // isBlank also treats whitespace-only input as empty, so a query of "  " still
                    // shows third, while a query of "tom" shows "tom".
                    val displayText = if (query.isBlank()) category else query
                    val fontSize = 14.sp
                    // The state is read again with the same blank test, so the color always agrees
                    // with the text chosen above. Real input gets the second pair of colors.
                    val textColor = if ((categoryNames.value as String).isBlank()) {
                        if (SyncUtils.enabled) androidx.compose.ui.graphics.Color(4286283913L) else androidx.compose.ui.graphics.Color(4287270550L)
                    } else {
                        if (SyncUtils.enabled) androidx.compose.ui.graphics.Color(4294309624L) else androidx.compose.ui.graphics.Color(4278913804L)
                    }
                    if (!(1.0f > 0.0)) {
                        throw IllegalArgumentException("invalid weight; must be greater than zero")
                    }
                    // The weight element gives the text the width left over after the unweighted
                    // icon and message are measured, so the message stays at its natural width.
                    TvText.text(
                        displayText, LayoutWeightElement(1.0f, true), textColor, fontSize, null, null, 0L, null,
                        0L, 2, false, 1, 0, null, null, composer, 3072, 3120, 120816
                    )
                    // The message is the last child, so it sits at the end of the row. endNode
                    // then closes the row node opened above.
                    AuthHelpers.MessageText(text, composer, 0)
                    composer1.endNode()
                }
                return kotlin.Unit
            }
            // Case 2 fills an open dropdown with one item per SourceType in declaration order.
            // first is the current type, second the expanded MutableState, and third the callback
            // run when an item is picked.
            2 -> {
                val alertDialogScope = scope as androidx.compose.foundation.layout.ColumnScope
                val composer = composerParam as androidx.compose.runtime.Composer
                val flags = (changedFlags as Number).toInt()
                if ((flags and 0x11) == 16 && (composer as androidx.compose.runtime.ComposerImpl).skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val sourceTypes = SourceType.values()
                    val selected = third as kotlin.Function1<Any?, Any?>
                    val selectedType = first as SourceType
                    val expandedState = second as androidx.compose.runtime.MutableState<*>
                    for (sourceType in sourceTypes) {
                        // Each item's label is a composable lambda kept by
                        // rememberComposableLambda under a fixed key. It is built from this pass's
                        // sourceType and the current selection.
                        val preferenceFlow = ComposerCalls.rememberComposableLambda(-930331522, true, ScreenContentLambda6(1, sourceType, selectedType), composer, 54)
                        val composer1 = composer as androidx.compose.runtime.ComposerImpl
                        // Every pass of the loop opens a replace group with the same key, so each
                        // item's remembered action is found by its position in the loop rather
                        // than by its type.
                        composer1.startReplaceGroup(-1259407473)
                        // Kotlin's Boolean or does not short-circuit, so both changed checks run
                        // on every pass and the composer's comparison slots stay aligned. The
                        // action is rebuilt when the callback or this item's type differs from the
                        // last pass.
                        val changed = composer1.changed(selected) or composer1.changed(sourceType)
                        var suggestion = composer1.rememberedValue()
                        if (changed || suggestion == androidx.compose.runtime.Composer.Empty) {
                            // DeferredTask receives the pick callback, the item's type and the
                            // expanded state, so picking can report the type and also reach the
                            // dropdown's open state.
                            suggestion = DeferredTask(selected, sourceType, expandedState, 20)
                            composer1.updateRememberedValue(suggestion)
                        }
                        composer1.endReplaceGroup()
                        // material3's DropdownMenuItem: the option's label, its pick.
                        val pick = suggestion as (() -> Unit)
                        ComposerCalls.run(composer1) {
                            androidx.compose.material3.DropdownMenuItem(preferenceFlow as (@androidx.compose.runtime.Composable () -> Unit), pick)
                        }
                    }
                }
                return kotlin.Unit
            }
            3 -> {
                // Case 3 shows the empty-state message of a media grid. first holds the search
                // query, second the current LibrarySource, and third the list of grouped items.
                val lazyListItemScope = scope as androidx.compose.foundation.lazy.grid.LazyGridItemScope
                val composer = composerParam as androidx.compose.runtime.Composer
                val flags = (changedFlags as Number).toInt()
                val groupedItems = third as androidx.compose.runtime.MutableState<*>
                val favoriteItems = second as androidx.compose.runtime.MutableState<*>
                if ((flags and 0x11) == 16 && (composer as androidx.compose.runtime.ComposerImpl).skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val selected = first as androidx.compose.runtime.MutableState<*>
                    val composer1 = composer as androidx.compose.runtime.ComposerImpl
                    // Conditions are tested from top to bottom and the first match wins, so a
                    // non-blank query beats every source. Example: a blank query, source Network
                    // and a non-empty list with no large-library item gives the saved-folders
                    // message, while the same case with an empty list gives the connect message.
                    val changed: String = if (!(selected.value as String).isBlank()) {
                        // Each branch opens and at once closes an empty replace group under its
                        // own key before yielding its string, so each choice leaves a different
                        // group in the composition.
                        composer1.startReplaceGroup(793974845)
                        composer1.endReplaceGroup()
                        "No matching media. Try another title or keyword."
                    } else if (favoriteItems.value as LibrarySource == LibrarySource.Favorites) {
                        composer1.startReplaceGroup(687548932)
                        composer1.endReplaceGroup()
                        "No favorites yet."
                    } else if (favoriteItems.value as LibrarySource == LibrarySource.Recent) {
                        composer1.startReplaceGroup(1710399978)
                        composer1.endReplaceGroup()
                        "Open a video to start building your watch history."
                    } else if (favoriteItems.value as LibrarySource == LibrarySource.Network &&
                        (groupedItems.value as List<*>).any { (it as ItemValue).isLargeLibrary }
                    ) {
                        composer1.startReplaceGroup(-1280131078); composer1.endReplaceGroup(); "Open Saved folders to browse this large network library."
                    } else if (favoriteItems.value as LibrarySource == LibrarySource.Network &&
                        !(groupedItems.value as List<*>).isEmpty()
                    ) {
                        composer1.startReplaceGroup(-1280124815); composer1.endReplaceGroup(); "No videos found in your saved network folders. Refresh a folder or add another."
                    } else if (favoriteItems.value as LibrarySource == LibrarySource.Network) {
                        composer1.startReplaceGroup(1760872440)
                        composer1.endReplaceGroup()
                        "Connect to your NAS or WebDAV server to browse network media."
                    } else {
                        composer1.startReplaceGroup(1572102977)
                        composer1.endReplaceGroup()
                        "No videos found. Allow video access to show media from this device."
                    }
                    // The message color follows SyncUtils.enabled. The same pair of colors is used
                    // for secondary text in cases 5 and 8.
                    val textColor = if (SyncUtils.enabled) androidx.compose.ui.graphics.Color(4288389288L) else androidx.compose.ui.graphics.Color(4283783263L)
                    val fontSize = 15.sp
                    // The chosen message is drawn centred across the full width, with 20 dp of
                    // space above it.
                    ComposerCalls.Text(
                        changed,
                        androidx.compose.ui.Modifier.fillMaxWidth(1.0f).padding(top = 20f.dp),
                        textColor, fontSize, null, null, null, 0L, null, androidx.compose.ui.text.style.TextAlign.Center, 0L, 0, false, 0, 0, null,
                        null, composer, 24624, 0, 261096
                    )
                }
                return kotlin.Unit
            }
            // Case 4 draws one media card. first is the MediaItem, second a map from item id to
            // ProgressInfo, and third the set of ids currently downloading.
            4 -> {
                val alertDialogScope = scope as androidx.compose.foundation.layout.RowScope
                val composer = composerParam as androidx.compose.runtime.Composer
                val flags = (changedFlags as Number).toInt()
                if ((flags and 0x11) == 16 && (composer as androidx.compose.runtime.ComposerImpl).skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val mediaItem = first as MediaItem
                    val downloadStates = second as Map<*, *>
                    val downloadingIds = third as Set<*>
                    // The outer node is a column with top arrangement and start alignment. The
                    // thumbnail and the title row are its two children, in that order.
                    val rowPolicy = ComposerCalls.columnMeasurePolicy(androidx.compose.foundation.layout.Arrangement.Top, androidx.compose.ui.Alignment.Start, composer, 0)
                    val composer1 = composer as androidx.compose.runtime.ComposerImpl
                    val hash = composer1.compoundKeyHash.hashCode()
                    val localMap = composer1.currentCompositionLocalMap
                    val combinedModifier = composer.materializeModifier(androidx.compose.ui.Modifier)
                    val factory = androidx.compose.ui.node.ComposeUiNode.Constructor
                    composer1.startReusableNode()
                    if (composer1.inserting) composer1.createNode(factory) else composer1.useNode()
                    val policySetter = androidx.compose.ui.node.ComposeUiNode.SetMeasurePolicy
                    androidx.compose.runtime.Updater<androidx.compose.ui.node.ComposeUiNode>(composer).set(rowPolicy, policySetter)
                    val localMapSetter = androidx.compose.ui.node.ComposeUiNode.SetResolvedCompositionLocals
                    androidx.compose.runtime.Updater<androidx.compose.ui.node.ComposeUiNode>(composer).set(localMap, localMapSetter)
                    val setter = androidx.compose.ui.node.ComposeUiNode.SetCompositeKeyHash
                    if (composer1.inserting || composer1.rememberedValue() != hash) {
                        composer1.updateRememberedValue(hash); composer1.apply(hash, setter)
                    }
                    val modifierSetter = androidx.compose.ui.node.ComposeUiNode.SetModifier
                    androidx.compose.runtime.Updater<androidx.compose.ui.node.ComposeUiNode>(composer).set(combinedModifier, modifierSetter)
                    // If the map has no entry for the id, or holds null for it, progress stays
                    // null and is passed to MediaThumbnail that way. Otherwise the entry's
                    // progressFraction is passed.
                    val progressInfo = downloadStates[mediaItem.id] as ProgressInfo?
                    val progress = if (progressInfo != null) progressInfo.progressFraction else null
                    val thumbnailModifier = androidx.compose.ui.Modifier.fillMaxWidth(1.0f).height(105f.dp)
                    // cornerRadius is also used below as the title row's vertical padding, so
                    // changing it changes both the thumbnail corners and the space around the
                    // title.
                    val cornerRadius = 8f
                    ComposerCalls.run(composer) {
                        MediaThumbnail(mediaItem, progress, thumbnailModifier.clip(androidx.compose.foundation.shape.RoundedCornerShape(cornerRadius.dp)))
                    }
                    val columnModifier = androidx.compose.ui.Modifier.fillMaxWidth(1.0f).padding(horizontal = 7.dp, vertical = cornerRadius.dp)
                    val alignment = androidx.compose.ui.Alignment.CenterVertically
                    val rowPolicy2 = MaterialCalls.rowMeasurePolicy(androidx.compose.foundation.layout.Arrangement.Start, alignment, composer, 48)
                    // The title row is a second hand-built node nested inside the column. It
                    // reuses the column's factory and setters, and its own key hash is checked
                    // against the remembered slot in the same way.
                    val hash2 = composer1.compoundKeyHash.hashCode()
                    val localMap2 = composer1.currentCompositionLocalMap
                    val combinedModifier2 = composer.materializeModifier(columnModifier)
                    composer1.startReusableNode()
                    if (composer1.inserting) composer1.createNode(factory) else composer1.useNode()
                    androidx.compose.runtime.Updater<androidx.compose.ui.node.ComposeUiNode>(composer).set(rowPolicy2, policySetter)
                    androidx.compose.runtime.Updater<androidx.compose.ui.node.ComposeUiNode>(composer).set(localMap2, localMapSetter)
                    if (composer1.inserting || composer1.rememberedValue() != hash2) {
                        composer1.updateRememberedValue(hash2); composer1.apply(hash2, setter)
                    }
                    androidx.compose.runtime.Updater<androidx.compose.ui.node.ComposeUiNode>(composer).set(combinedModifier2, modifierSetter)
                    val title = mediaItem.title
                    val textColor = androidx.compose.ui.graphics.Color.White
                    val fontSize = 12.sp
                    // A SemiBold weight is passed in the font weight position of TvText.text, and
                    // the title is drawn in white at 12 sp.
                    val fontFamily = androidx.compose.ui.text.font.FontWeight.SemiBold
                    if (!(1.0f > 0.0)) {
                        throw IllegalArgumentException("invalid weight; must be greater than zero")
                    }
                    TvText.text(
                        title, LayoutWeightElement(1.0f, true), textColor, fontSize, fontFamily, null, 0L, null,
                        0L, 2, false, 1, 0, null, null, composer, 200064, 3120, 120784
                    )
                    // The download icon is wrapped in a replace group, so cards with and without
                    // the icon keep the same slot layout for what follows. It appears only when
                    // the item's id is in the downloading set.
                    composer1.startReplaceGroup(-1568680484)
                    if (downloadingIds.contains(mediaItem.id)) {
                        val vector = androidx.compose.material.icons.Icons.Filled.Download
                        val modifier = androidx.compose.ui.Modifier.size(13f.dp)
                        TvIcon.icon(vector, null, modifier, textColor, composer, 3504)
                    }
                    // Closing runs in reverse order of opening: first the replace group, then the
                    // title row node, then the column node.
                    composer1.endReplaceGroup(); composer1.endNode(); composer1.endNode()
                }
                return kotlin.Unit
            }
            // Case 5 builds the appearance chooser. first is the stored theme mode string, second
            // the Continue action, and third the callback captured by each option's action.
            5 -> {
                val alertDialogScope = scope as androidx.compose.foundation.layout.ColumnScope
                val composer = composerParam as androidx.compose.runtime.Composer
                val flags = (changedFlags as Number).toInt()
                val themeMode = first as String?
                val drawerState = third as kotlin.Function1<Any?, Any?>
                if ((flags and 0x11) == 16 && (composer as androidx.compose.runtime.ComposerImpl).skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Heading and subtitle colors follow SyncUtils.enabled. Both strings are
                    // passed through LanguageSettings.translate.
                    val textColor = if (SyncUtils.enabled) androidx.compose.ui.graphics.Color(4294309624L) else androidx.compose.ui.graphics.Color(4278913804L)
                    ComposerCalls.Text(
                        LanguageSettings.translate("Choose Appearance", composer), null, textColor,
                        24.sp, null, androidx.compose.ui.text.font.FontWeight.ExtraBold, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                        composer, 1597440, 0, 262058
                    )
                    val infoTextColor = if (SyncUtils.enabled) androidx.compose.ui.graphics.Color(4288389288L) else androidx.compose.ui.graphics.Color(4283783263L)
                    val infoFontSize = 15.sp
                    ComposerCalls.Text(
                        LanguageSettings.translate("Choose how Ray looks on this device.", composer), null,
                        infoTextColor, infoFontSize, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                        composer, 24576, 0, 262122
                    )
                    MaterialCalls.spacer(androidx.compose.ui.Modifier.height(4f.dp), composer)
                    val nightIcon = androidx.compose.material.icons.Icons.Filled.BrightnessAuto
                    // Each option is marked by an exact string match on themeMode, so at most one
                    // of "system", "dark" and "light" is marked, and null or any other value marks
                    // none.
                    val useDayIcon = themeMode == "system"
                    val composer1 = composer as androidx.compose.runtime.ComposerImpl
                    // Each of the three option actions has its own replace group with a distinct
                    // key and is rebuilt only when the callback changes. The number given to
                    // SettingsActionLambda (2, 3 or 4) is the only difference between them.
                    composer1.startReplaceGroup(-1540709640)
                    val changed = composer1.changed(drawerState)
                    var navAction = composer1.rememberedValue()
                    if (changed || navAction == androidx.compose.runtime.Composer.Empty) {
                        navAction = SettingsActionLambda(drawerState, 2)
                        composer1.updateRememberedValue(navAction)
                    }
                    val onNavClick = navAction as () -> Unit
                    composer1.endReplaceGroup()
                    // The option titles and descriptions are passed here as literal strings. Only
                    // the heading and subtitle above go through translate.
                    ImportCounts.show(
                        nightIcon, "Automatic", "Follow this device's appearance.", useDayIcon, false, 0L,
                        onNavClick, composer, 432, 48
                    )
                    val darkModeIcon = androidx.compose.material.icons.Icons.Filled.DarkMode
                    val useNightIcon = themeMode == "dark"
                    composer1.startReplaceGroup(-1540705162)
                    val changed2 = composer1.changed(drawerState)
                    var darkAction = composer1.rememberedValue()
                    if (changed2 || darkAction == androidx.compose.runtime.Composer.Empty) {
                        darkAction = SettingsActionLambda(drawerState, 3)
                        composer1.updateRememberedValue(darkAction)
                    }
                    val onDarkClick = darkAction as () -> Unit
                    composer1.endReplaceGroup()
                    ImportCounts.show(
                        darkModeIcon, "Dark", "Use a darker interface across Ray.", useNightIcon, false, 0L,
                        onDarkClick, composer, 432, 48
                    )
                    val lightModeIcon = androidx.compose.material.icons.Icons.Filled.LightMode
                    val useLightIcon = themeMode == "light"
                    composer1.startReplaceGroup(-1540700585)
                    val changed3 = composer1.changed(drawerState)
                    var lightAction = composer1.rememberedValue()
                    if (changed3 || lightAction == androidx.compose.runtime.Composer.Empty) {
                        lightAction = SettingsActionLambda(drawerState, 4)
                        composer1.updateRememberedValue(lightAction)
                    }
                    val onLightClick = lightAction as () -> Unit
                    composer1.endReplaceGroup()
                    ImportCounts.show(
                        lightModeIcon, "Light", "Use a brighter interface across Ray.", useLightIcon, false, 0L,
                        onLightClick, composer, 432, 48
                    )
                    MaterialCalls.spacer(androidx.compose.ui.Modifier.height(8f.dp), composer)
                    val onContinue = second as (() -> Unit)
                    // The Continue button comes after an 8 dp spacer and receives second as it is,
                    // without a remembered wrapper.
                    ChannelRenderer.PrimaryButton("Continue", false, onContinue, composer, 6)
                }
                return kotlin.Unit
            }
            // Case 6 draws a menu row. first is the label, second an optional icon, and third a
            // MutableState of Boolean that switches the icon and text to the highlight color.
            6 -> {
                val alertDialogScope = scope as androidx.compose.foundation.layout.RowScope
                val composer = composerParam as androidx.compose.runtime.Composer
                val flags = (changedFlags as Number).toInt()
                if ((flags and 0x11) == 16 && (composer as androidx.compose.runtime.ComposerImpl).skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // The row height comes from Dimens.rowHeight rather than a literal, with 16 dp
                    // of horizontal padding and 8 dp between icon and text.
                    val modifier = androidx.compose.ui.Modifier.height(Dimens.rowHeight).padding(horizontal = 16f.dp)
                    val alignment = androidx.compose.ui.Alignment.CenterVertically
                    val space = androidx.compose.foundation.layout.Arrangement.spacedBy(8f.dp)
                    val icon = second as androidx.compose.ui.graphics.vector.ImageVector?
                    val text = first as String
                    val selectedState = third as androidx.compose.runtime.MutableState<*>
                    val rowPolicy = MaterialCalls.rowMeasurePolicy(space, alignment, composer, 0b0011_0110)
                    val composer1 = composer as androidx.compose.runtime.ComposerImpl
                    val hash = composer1.compoundKeyHash.hashCode()
                    val localMap = composer1.currentCompositionLocalMap
                    val combinedModifier = composer.materializeModifier(modifier)
                    val factory = androidx.compose.ui.node.ComposeUiNode.Constructor
                    composer1.startReusableNode()
                    if (composer1.inserting) composer1.createNode(factory) else composer1.useNode()
                    androidx.compose.runtime.Updater<androidx.compose.ui.node.ComposeUiNode>(composer).set(rowPolicy, androidx.compose.ui.node.ComposeUiNode.SetMeasurePolicy)
                    androidx.compose.runtime.Updater<androidx.compose.ui.node.ComposeUiNode>(composer).set(localMap, androidx.compose.ui.node.ComposeUiNode.SetResolvedCompositionLocals)
                    val setter = androidx.compose.ui.node.ComposeUiNode.SetCompositeKeyHash
                    if (composer1.inserting || composer1.rememberedValue() != hash) {
                        composer1.updateRememberedValue(hash); composer1.apply(hash, setter)
                    }
                    androidx.compose.runtime.Updater<androidx.compose.ui.node.ComposeUiNode>(composer).set(combinedModifier, androidx.compose.ui.node.ComposeUiNode.SetModifier)
                    composer1.startReplaceGroup(-1574162842)
                    // The icon sits in a replace group, so rows with and without an icon keep
                    // matching slot layouts. A null icon leaves only the text.
                    if (icon != null) {
                        val tintColor = if (selectedState.value as Boolean) androidx.compose.ui.graphics.Color(4278519563L) else androidx.compose.ui.graphics.Color.White
                        TvIcon.icon(
                            icon, null, androidx.compose.ui.Modifier.size(18f.dp), tintColor,
                            composer, 432
                        )
                    }
                    composer1.endReplaceGroup()
                    val displayText = LanguageSettings.translate(text, composer) + ""
                    val fontSize = 15.sp
                    val fontFamily = androidx.compose.ui.text.font.FontWeight.SemiBold
                    // The icon tint and the text color read the same state, so the whole row
                    // changes highlight together when selectedState changes.
                    val textColor = if (selectedState.value as Boolean) androidx.compose.ui.graphics.Color(4278519563L) else androidx.compose.ui.graphics.Color.White
                    TvText.text(
                        displayText, null, textColor, fontSize,
                        fontFamily, null, 0L,
                        null, 0L, 2, false, 1, 0, null,
                        null, composer, 199680, 3120, 120786
                    )
                    composer1.endNode()
                }
                return kotlin.Unit
            }
            // Case 7 draws an option label inside a box. first is the option shown, second the
            // option currently chosen, and third a MutableState of Boolean that gives black text
            // when true and white text otherwise.
            7 -> {
                val alertDialogScope = scope as androidx.compose.foundation.layout.RowScope
                val composer = composerParam as androidx.compose.runtime.Composer
                val flags = (changedFlags as Number).toInt()
                if ((flags and 0x11) == 16 && (composer as androidx.compose.runtime.ComposerImpl).skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val modifier = androidx.compose.ui.Modifier.fillMaxSize(1.0f).padding(horizontal = 13f.dp)
                    val center = androidx.compose.ui.Alignment.CenterStart
                    val resolution = first as ChoiceOption
                    val tier = second as ChoiceOption
                    val isFocused = third as androidx.compose.runtime.MutableState<*>
                    // The box aligns its content at CenterStart, so the label is vertically
                    // centred at the start edge inside 13 dp of horizontal padding.
                    val boxPolicy = androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy(center, false)
                    val composer1 = composer as androidx.compose.runtime.ComposerImpl
                    val hash = composer1.compoundKeyHash.hashCode()
                    val localMap = composer1.currentCompositionLocalMap
                    val combinedModifier = composer.materializeModifier(modifier)
                    val factory = androidx.compose.ui.node.ComposeUiNode.Constructor
                    composer1.startReusableNode()
                    if (composer1.inserting) composer1.createNode(factory) else composer1.useNode()
                    androidx.compose.runtime.Updater<androidx.compose.ui.node.ComposeUiNode>(composer).set(boxPolicy, androidx.compose.ui.node.ComposeUiNode.SetMeasurePolicy)
                    androidx.compose.runtime.Updater<androidx.compose.ui.node.ComposeUiNode>(composer).set(localMap, androidx.compose.ui.node.ComposeUiNode.SetResolvedCompositionLocals)
                    val setter = androidx.compose.ui.node.ComposeUiNode.SetCompositeKeyHash
                    if (composer1.inserting || composer1.rememberedValue() != hash) {
                        composer1.updateRememberedValue(hash); composer1.apply(hash, setter)
                    }
                    androidx.compose.runtime.Updater<androidx.compose.ui.node.ComposeUiNode>(composer).set(combinedModifier, androidx.compose.ui.node.ComposeUiNode.SetModifier)
                    // Only resolution.label is shown. tier is used only for the identity check
                    // below.
                    val displayText = LanguageSettings.translate(resolution.label, composer)
                    val textColor = if (isFocused.value as Boolean) androidx.compose.ui.graphics.Color.Black else androidx.compose.ui.graphics.Color.White
                    val fontSize = 14.sp
                    // The font is chosen by reference identity (===), not by equals, so an
                    // OptionItem that is equal to tier but a different instance gets the androidx.compose.ui.text.font.FontWeight.Medium
                    // font.
                    val fontFamily =
                        if (resolution === tier) androidx.compose.ui.text.font.FontWeight.Bold else androidx.compose.ui.text.font.FontWeight.Medium
                    TvText.text(
                        displayText, null, textColor,
                        fontSize, fontFamily, null, 0L, null, 0L,
                        0, false, 0, 0, null, null, composer, 3072, 0, 131026
                    )
                    composer1.endNode()
                }
                return kotlin.Unit
            }
            // Case 8 draws a two-line figure block. first is a caption that is translated, and
            // second and third are joined with a space into the larger value line, for example
            // "12" and "GB" give "12 GB".
            8 -> {
                val alertDialogScope = scope as androidx.compose.foundation.layout.RowScope
                val composer = composerParam as androidx.compose.runtime.Composer
                val flags = (changedFlags as Number).toInt()
                if ((flags and 0x11) == 16 && (composer as androidx.compose.runtime.ComposerImpl).skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val modifier = androidx.compose.ui.Modifier.fillMaxSize(1.0f).padding(15f.dp)
                    val space = androidx.compose.foundation.layout.Arrangement.spacedBy(4f.dp)
                    val text = first as String
                    val middle = second as String
                    val end = third as String
                    // A column with 4 dp between children places the caption above the value. The
                    // node pattern that follows is the same as in case 1.
                    val rowPolicy = ComposerCalls.columnMeasurePolicy(space, androidx.compose.ui.Alignment.Start, composer, 6)
                    val composer1 = composer as androidx.compose.runtime.ComposerImpl
                    val hash = composer1.compoundKeyHash.hashCode()
                    val localMap = composer1.currentCompositionLocalMap
                    val combinedModifier = composer.materializeModifier(modifier)
                    val factory = androidx.compose.ui.node.ComposeUiNode.Constructor
                    composer1.startReusableNode()
                    if (composer1.inserting) composer1.createNode(factory) else composer1.useNode()
                    androidx.compose.runtime.Updater<androidx.compose.ui.node.ComposeUiNode>(composer).set(rowPolicy, androidx.compose.ui.node.ComposeUiNode.SetMeasurePolicy)
                    androidx.compose.runtime.Updater<androidx.compose.ui.node.ComposeUiNode>(composer).set(localMap, androidx.compose.ui.node.ComposeUiNode.SetResolvedCompositionLocals)
                    val setter = androidx.compose.ui.node.ComposeUiNode.SetCompositeKeyHash
                    if (composer1.inserting || composer1.rememberedValue() != hash) {
                        composer1.updateRememberedValue(hash); composer1.apply(hash, setter)
                    }
                    androidx.compose.runtime.Updater<androidx.compose.ui.node.ComposeUiNode>(composer).set(combinedModifier, androidx.compose.ui.node.ComposeUiNode.SetModifier)
                    val localizedText = LanguageSettings.translate(text, composer)
                    val textColor = if (SyncUtils.enabled) androidx.compose.ui.graphics.Color(4288389288L) else androidx.compose.ui.graphics.Color(4283783263L)
                    val fontSize = 12.sp
                    val fontFamily = androidx.compose.ui.text.font.FontWeight.Bold
                    ComposerCalls.Text(
                        localizedText, null, textColor, fontSize, null, fontFamily, null, 0L, null, null, 0L, 0, false, 0, 0,
                        null, null, composer, 1597440, 0, 262058
                    )
                    val combinedText = middle + " " + end
                    val textColor2 = if (SyncUtils.enabled) androidx.compose.ui.graphics.Color(4294309624L) else androidx.compose.ui.graphics.Color(4278913804L)
                    val fontSize2 = 22.sp
                    val fontFamily2 = androidx.compose.ui.text.font.FontWeight.ExtraBold
                    ComposerCalls.Text(
                        combinedText, null, textColor2, fontSize2, null, fontFamily2, null, 0L, null, null, 0L, 0, false, 0,
                        0, null, null, composer, 1597440, 0, 262058
                    )
                    composer1.endNode()
                }
                return kotlin.Unit
            }
            // Case 9 draws one format choice. first is its title, second a FormatSelection whose
            // selectedValue is compared with third, the name of this format.
            9 -> {
                val alertDialogScope = scope as androidx.compose.foundation.layout.RowScope
                val composer = composerParam as androidx.compose.runtime.Composer
                val flags = (changedFlags as Number).toInt()
                if ((flags and 0x11) == 16 && (composer as androidx.compose.runtime.ComposerImpl).skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val title = first as String
                    val selectedValue = (second as FormatSelection).selectedValue
                    val formatName = third as String
                    // String equality decides the check mark. Title "MP4", selectedValue "mp4" and
                    // third "mp4" give "MP4 ✓", while any mismatch leaves the title unchanged.
                    val displayText = title + (if (selectedValue == formatName) " ✓" else "")
                    val modifier = androidx.compose.ui.Modifier.padding(16f.dp)
                    val textColor = if (SyncUtils.enabled) androidx.compose.ui.graphics.Color(4294309624L) else androidx.compose.ui.graphics.Color(4278913804L)
                    ComposerCalls.Text(
                        displayText, modifier, textColor, 0L, null, null, null, 0L, null, null, 0L, 0,
                        false, 0, 0, null, null, composer, 48, 0, 262136
                    )
                }
                return kotlin.Unit
            }
            else -> {
                // The else branch, reached with case 10 from the label, content and onClick
                // constructor, draws one context menu item. scope carries the menu colors, first
                // returns the label, second draws the leading content, and third is the click
                // action.
                val rowScope = scope as androidx.compose.foundation.contextmenu.ContextMenuColors
                val composer = composerParam as androidx.compose.runtime.Composer
                var flags = (changedFlags as Number).toInt()
                // When neither bit 2 nor bit 4 is set, the composer is asked whether the colors
                // changed, and the answer is ORed into flags. For example flags 0 becomes 4 if
                // they changed and 2 if not.
                if ((flags and 6) == 0) {
                    flags = flags or (if ((composer as androidx.compose.runtime.ComposerImpl).changed(rowScope)) 4 else 2)
                }
                // The body runs unless the flags masked with 0x13 equal 18 while the composer is
                // skipping. Example: flags 0 with changed colors becomes 4, and 4 masked is 0, so
                // it composes. Flags 18 masks to 18 and skips while skipping.
                val shouldCompose = (flags and 0x13) != 18
                val composer1 = composer as androidx.compose.runtime.ComposerImpl
                if (shouldCompose || !composer1.skipping) {
                    // The label function is called with composer1 and 0, and its result must be a
                    // String. A label that fails the isBlank test is thrown as IllegalArgumentException along
                    // with the blank-label message.
                    val slot = (first as kotlin.jvm.functions.Function2<Any?, Any?, Any?>).invoke(composer1, 0) as String
                    if (slot.isBlank()) {
                        throw IllegalArgumentException("Label must not be blank")
                    }
                    // second is handed to ContextMenuItem as its leading composable, which
                    // receives a Color, and third becomes the item's click action.
                    val primaryFont = second as kotlin.jvm.functions.Function3<Any?, Any?, Any?, Any?>
                    val onConfirm = third as (() -> Unit)
                    // foundation's context menu item (ContextMenuScope.item's body); R8 dropped its
                    // enabled flag, which that body always passes as given (true by default).
                    ComposerCalls.run(composer1) {
                        androidx.compose.foundation.contextmenu.ContextMenuItem(
                            slot, true, rowScope, androidx.compose.ui.Modifier,
                            primaryFont as (@androidx.compose.runtime.Composable (androidx.compose.ui.graphics.Color) -> Unit), onConfirm,
                        )
                    }
                } else {
                    composer1.skipToGroupEnd()
                }
                return kotlin.Unit
            }
        }
    }

    /**
     * Builds case 5 with themeMode as first, onContinue as second and onThemeSelected as third.
     * This order differs from the parameter list but matches the casts in that branch.
     */
    constructor(themeMode: String?, onThemeSelected: Function1<*, *>?, onContinue: Function0<*>?) :
        this(5, themeMode, onContinue, onThemeSelected)

    /**
     * Builds case 6 with label as first and icon as second, swapped relative to the parameter
     * list, and selectedState as third.
     */
    constructor(icon: androidx.compose.ui.graphics.vector.ImageVector?, label: String?, selectedState: androidx.compose.runtime.MutableState<*>?) :
        this(6, label, icon, selectedState)

    /**
     * Builds case 2 with selectedType as first, expandedState as second and onSelect as third, the
     * order in which that branch casts them.
     */
    constructor(onSelect: Function1<*, *>?, selectedType: SourceType?, expandedState: androidx.compose.runtime.MutableState<*>?) :
        this(2, selectedType, expandedState, onSelect)

    /**
     * Case number 10 has no branch of its own, so it falls to the else branch, which calls label,
     * draws content and uses onClick.
     */
    constructor(label: Function2<*, *, *>?, content: Function3<*, *, *, *>?, onClick: Function0<*>?) :
        this(10, label, content, onClick)
}
