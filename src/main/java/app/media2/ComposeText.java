/*
 * Supplies composable slot bodies, each a Function2 of composer and change flags, and the kind
 * given to the constructor selects which one runs. invoke switches on kind, and each branch first
 * checks whether the caller marked no inputs as changed while the composer is skipping; if so it
 * jumps to the group end. Otherwise it draws one translated label, a sample address, or an icon
 * through MaterialCalls or TvText. Several colors are chosen from SyncUtils.enabled each time the
 * branch composes. Kind 29 and every value outside 0 to 28 reach the default search icon.
 */
package app.media2;

import kotlin.jvm.functions.Function2;
import androidx.compose.ui.graphics.ColorKt;
import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.MoreVertKt;
import androidx.compose.material.icons.filled.SearchKt;
import kotlin.Unit;
import androidx.compose.ui.text.font.FontWeight;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerImpl;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;

/**
 * The only state is kind, so one shared instance per kind is enough. The public constants are
 * those instances, one for each kind from 0 to 29.
 */
public final class ComposeText implements Function2 {
    /**
     * Constant names have no effect on behavior; only the number passed to the constructor picks
     * the branch in invoke.
     */
    public static final ComposeText liveUrlPlaceholder = new ComposeText(0);
    public static final ComposeText syncLinkPrompt = new ComposeText(1);
    public static final ComposeText providerSignInNotice = new ComposeText(2);
    public static final ComposeText editSourceLabel = new ComposeText(3);
    public static final ComposeText sourceNameLabel = new ComposeText(4);
    public static final ComposeText sourceUrlLabel = new ComposeText(5);
    /**
     * Kind 6 draws nothing in either path, so this slot always renders empty.
     */
    public static final ComposeText placeholderSlot = new ComposeText(6);
    public static final ComposeText playlistUrlLabel = new ComposeText(7);
    public static final ComposeText addToCollectionButton = new ComposeText(8);
    public static final ComposeText newCollectionLabel = new ComposeText(9);
    /**
     * Kinds 10, 14 and 22 show sample addresses or values as text; only kind 22 bypasses
     * translate.
     */
    public static final ComposeText playlistUrlPlaceholder = new ComposeText(10);
    public static final ComposeText moreActionsIcon = new ComposeText(11);
    public static final ComposeText moreActionsIconTinted = new ComposeText(12);
    public static final ComposeText tvGuideUrlLabel = new ComposeText(13);
    public static final ComposeText guideUrlPlaceholder = new ComposeText(14);
    public static final ComposeText pastePlaylistText = new ComposeText(15);
    /**
     * Kinds 16, 17 and 18 draw the same translated strings as kinds 4, 5 and 13, so editing one
     * literal leaves its twin unchanged.
     */
    public static final ComposeText sourceNameFieldLabel = new ComposeText(16);
    public static final ComposeText sourceUrlField = new ComposeText(17);
    public static final ComposeText tvGuideUrlField = new ComposeText(18);
    public static final ComposeText usernameLabel = new ComposeText(19);
    public static final ComposeText passwordLabel = new ComposeText(20);
    public static final ComposeText macAddressLabel = new ComposeText(21);
    public static final ComposeText macAddressPlaceholder = new ComposeText(22);
    public static final ComposeText syncLinkButton = new ComposeText(23);
    public static final ComposeText providerAddressNotice = new ComposeText(24);
    public static final ComposeText syncLinkText = new ComposeText(25);
    public static final ComposeText providerSignInNoticeText = new ComposeText(26);
    public static final ComposeText searchChannelsLabel = new ComposeText(27);
    public static final ComposeText searchButton = new ComposeText(28);
    /**
     * Kind 29 has no case of its own and is served by the default branch.
     */
    public static final ComposeText channelSearchHint = new ComposeText(29);

    /**
     * Read on every invoke; it is final, so an instance never changes which branch it draws.
     */
    public final int kind;

    /**
     * Any int is accepted. Values without a case, including negatives, draw the default search
     * icon rather than failing.
     */
    public ComposeText(int kind) {
        this.kind = kind;
    }

    /**
     * The first argument must be a ComposerImpl, since each branch casts it to both Composer and
     * ComposerImpl, and the second must be a Number holding the change flags. Wrong types throw
     * ClassCastException. Every branch returns Unit.INSTANCE.
     */
    @Override
    public final Object invoke(Object composerObject, Object changedObject) {
        switch (kind) {
            case 0: {
                Composer composer = (Composer) composerObject;
                int changed = ((Number) changedObject).intValue();
                // The low two bits equal 2 when the caller marks no changed inputs. Only together
                // with getSkipping does the branch reuse the previous output instead of calling
                // text again.
                if ((changed & 3) == 2 && ((ComposerImpl) composer).getSkipping()) {
                    ((ComposerImpl) composer).skipToGroupEnd();
                } else {
                    // translate takes the composer, so the lookup runs during composition. Apart
                    // from the text and the composer, every argument is zero or null.
                    app.tv.MaterialCalls.text(LanguageSettings.translate("https://example.com/live.m3u8", composer), null,
                            0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262142);
                }
                return Unit.INSTANCE;
            }
            case 1: {
                Composer composer = (Composer) composerObject;
                int changed = ((Number) changedObject).intValue();
                if ((changed & 3) == 2 && ((ComposerImpl) composer).getSkipping()) {
                    ((ComposerImpl) composer).skipToGroupEnd();
                } else {
                    // This prompt string is also drawn by kinds 23 and 25, which differ only in
                    // styling and in the text function they call.
                    app.tv.MaterialCalls.text(LanguageSettings.translate("Sync a link with a sign-in?", composer), null,
                            0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262142);
                }
                return Unit.INSTANCE;
            }
            // Same text as kind 26, which draws it with TvText.text instead of MaterialCalls.text.
            // Keep the two literals in step.
            case 2: {
                Composer composer = (Composer) composerObject;
                int changed = ((Number) changedObject).intValue();
                if ((changed & 3) == 2 && ((ComposerImpl) composer).getSkipping()) {
                    ((ComposerImpl) composer).skipToGroupEnd();
                } else {
                    // translate receives the whole sentence as one key, so any wording change must
                    // also change whatever translate maps it to.
                    app.tv.MaterialCalls.text(LanguageSettings.translate("This provider link contains sign-in details. Syncing stores it with your Ray account so your other devices can use it.", composer), null,
                            0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262142);
                }
                return Unit.INSTANCE;
            }
            case 3: {
                Composer composer = (Composer) composerObject;
                int changed = ((Number) changedObject).intValue();
                if ((changed & 3) == 2 && ((ComposerImpl) composer).getSkipping()) {
                    ((ComposerImpl) composer).skipToGroupEnd();
                } else {
                    // A plain translated label with default styling, like most kinds in this
                    // switch.
                    app.tv.MaterialCalls.text(LanguageSettings.translate("Edit Source", composer), null,
                            0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262142);
                }
                return Unit.INSTANCE;
            }
            case 4: {
                Composer composer = (Composer) composerObject;
                int changed = ((Number) changedObject).intValue();
                if ((changed & 3) == 2 && ((ComposerImpl) composer).getSkipping()) {
                    ((ComposerImpl) composer).skipToGroupEnd();
                } else {
                    // Kind 16 draws the identical string.
                    app.tv.MaterialCalls.text(LanguageSettings.translate("Source name", composer), null, 0L, 0L,
                            null, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262142);
                }
                return Unit.INSTANCE;
            }
            case 5: {
                Composer composer = (Composer) composerObject;
                int changed = ((Number) changedObject).intValue();
                if ((changed & 3) == 2 && ((ComposerImpl) composer).getSkipping()) {
                    ((ComposerImpl) composer).skipToGroupEnd();
                } else {
                    // Duplicated by kind 17.
                    app.tv.MaterialCalls.text(LanguageSettings.translate("Source URL", composer), null, 0L, 0L,
                            null, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262142);
                }
                return Unit.INSTANCE;
            }
            case 6: {
                Composer composer = (Composer) composerObject;
                int changed = ((Number) changedObject).intValue();
                // The group is skipped only when asked; when the composer is not skipping, nothing
                // is emitted at all.
                if ((changed & 3) == 2) {
                    ComposerImpl composerImpl = (ComposerImpl) composer;
                    if (composerImpl.getSkipping()) {
                        composerImpl.skipToGroupEnd();
                    }
                }
                return Unit.INSTANCE;
            }
            case 7: {
                Composer composer = (Composer) composerObject;
                int changed = ((Number) changedObject).intValue();
                if ((changed & 3) == 2 && ((ComposerImpl) composer).getSkipping()) {
                    ((ComposerImpl) composer).skipToGroupEnd();
                } else {
                    // A plain translated label with default styling.
                    app.tv.MaterialCalls.text(LanguageSettings.translate("Playlist URL", composer), null, 0L, 0L,
                            null, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262142);
                }
                return Unit.INSTANCE;
            }
            case 8: {
                Composer composer = (Composer) composerObject;
                int changed = ((Number) changedObject).intValue();
                if ((changed & 3) == 2 && ((ComposerImpl) composer).getSkipping()) {
                    ((ComposerImpl) composer).skipToGroupEnd();
                } else {
                    // Unlike the plain labels, this call passes a color and ExtraBold weight, and
                    // its trailing flag values differ from theirs. The color follows
                    // SyncUtils.enabled as read when this branch composes, and kind 23 repeats
                    // this exact styling.
                    app.tv.MaterialCalls.text(LanguageSettings.translate("Add to collection", composer), null,
                            ColorKt.Color(SyncUtils.enabled ? 4294309624L : 4278913804L),
                            0L, FontWeight.Companion.getExtraBold(), null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 1572864, 0, 262074);
                }
                return Unit.INSTANCE;
            }
            case 9: {
                Composer composer = (Composer) composerObject;
                int changed = ((Number) changedObject).intValue();
                if ((changed & 3) == 2 && ((ComposerImpl) composer).getSkipping()) {
                    ((ComposerImpl) composer).skipToGroupEnd();
                } else {
                    // A plain translated label with default styling.
                    app.tv.MaterialCalls.text(LanguageSettings.translate("New collection", composer), null, 0L, 0L,
                            null, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262142);
                }
                return Unit.INSTANCE;
            }
            case 10: {
                Composer composer = (Composer) composerObject;
                int changed = ((Number) changedObject).intValue();
                if ((changed & 3) == 2 && ((ComposerImpl) composer).getSkipping()) {
                    ((ComposerImpl) composer).skipToGroupEnd();
                } else {
                    // A sample address, passed through translate like the other strings.
                    app.tv.MaterialCalls.text(LanguageSettings.translate("https://example.com/playlist.m3u", composer), null,
                            0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262142);
                }
                return Unit.INSTANCE;
            }
            case 11: {
                Composer composer = (Composer) composerObject;
                int changed = ((Number) changedObject).intValue();
                if ((changed & 3) == 2 && ((ComposerImpl) composer).getSkipping()) {
                    ((ComposerImpl) composer).skipToGroupEnd();
                } else {
                    // The content description is a literal and is not passed through translate.
                    // The tint follows SyncUtils.enabled using the same pair of values as kind
                    // 24's text color.
                    app.tv.MaterialCalls.icon(MoreVertKt.getMoreVert(Icons.Filled.INSTANCE), "More actions", null,
                            ColorKt.Color(SyncUtils.enabled ? 4288389288L : 4283783263L),
                            composer, 48, 4);
                }
                return Unit.INSTANCE;
            }
            case 12: {
                Composer composer = (Composer) composerObject;
                int changed = ((Number) changedObject).intValue();
                if ((changed & 3) == 2 && ((ComposerImpl) composer).getSkipping()) {
                    ((ComposerImpl) composer).skipToGroupEnd();
                } else {
                    // Same icon and description as kind 11, but with a fixed ColorPalette.neutral
                    // tint that ignores SyncUtils.enabled, and different trailing flags.
                    app.tv.MaterialCalls.icon(MoreVertKt.getMoreVert(Icons.Filled.INSTANCE), "More actions", null,
                            ColorPalette.neutral, composer, 3120, 4);
                }
                return Unit.INSTANCE;
            }
            case 13: {
                Composer composer = (Composer) composerObject;
                int changed = ((Number) changedObject).intValue();
                if ((changed & 3) == 2 && ((ComposerImpl) composer).getSkipping()) {
                    ((ComposerImpl) composer).skipToGroupEnd();
                } else {
                    // Also drawn by kind 18.
                    app.tv.MaterialCalls.text(LanguageSettings.translate("TV guide URL (XMLTV, optional)", composer), null,
                            0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262142);
                }
                return Unit.INSTANCE;
            }
            case 14: {
                Composer composer = (Composer) composerObject;
                int changed = ((Number) changedObject).intValue();
                if ((changed & 3) == 2 && ((ComposerImpl) composer).getSkipping()) {
                    ((ComposerImpl) composer).skipToGroupEnd();
                } else {
                    // A sample guide address, shown through translate.
                    app.tv.MaterialCalls.text(LanguageSettings.translate("https://example.com/guide.xml", composer), null,
                            0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262142);
                }
                return Unit.INSTANCE;
            }
            case 15: {
                Composer composer = (Composer) composerObject;
                int changed = ((Number) changedObject).intValue();
                if ((changed & 3) == 2 && ((ComposerImpl) composer).getSkipping()) {
                    ((ComposerImpl) composer).skipToGroupEnd();
                } else {
                    // A plain translated label with default styling.
                    app.tv.MaterialCalls.text(LanguageSettings.translate("Paste playlist text", composer), null,
                            0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262142);
                }
                return Unit.INSTANCE;
            }
            case 16: {
                Composer composer = (Composer) composerObject;
                int changed = ((Number) changedObject).intValue();
                if ((changed & 3) == 2 && ((ComposerImpl) composer).getSkipping()) {
                    ((ComposerImpl) composer).skipToGroupEnd();
                } else {
                    app.tv.MaterialCalls.text(LanguageSettings.translate("Source name", composer), null, 0L, 0L,
                            null, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262142);
                }
                return Unit.INSTANCE;
            }
            case 17: {
                Composer composer = (Composer) composerObject;
                int changed = ((Number) changedObject).intValue();
                if ((changed & 3) == 2 && ((ComposerImpl) composer).getSkipping()) {
                    ((ComposerImpl) composer).skipToGroupEnd();
                } else {
                    app.tv.MaterialCalls.text(LanguageSettings.translate("Source URL", composer), null, 0L, 0L,
                            null, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262142);
                }
                return Unit.INSTANCE;
            }
            case 18: {
                Composer composer = (Composer) composerObject;
                int changed = ((Number) changedObject).intValue();
                if ((changed & 3) == 2 && ((ComposerImpl) composer).getSkipping()) {
                    ((ComposerImpl) composer).skipToGroupEnd();
                } else {
                    app.tv.MaterialCalls.text(LanguageSettings.translate("TV guide URL (XMLTV, optional)", composer), null,
                            0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262142);
                }
                return Unit.INSTANCE;
            }
            case 19: {
                Composer composer = (Composer) composerObject;
                int changed = ((Number) changedObject).intValue();
                if ((changed & 3) == 2 && ((ComposerImpl) composer).getSkipping()) {
                    ((ComposerImpl) composer).skipToGroupEnd();
                } else {
                    // Kinds 19 to 21 are plain translated labels with default styling.
                    app.tv.MaterialCalls.text(LanguageSettings.translate("Username", composer), null, 0L, 0L,
                            null, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262142);
                }
                return Unit.INSTANCE;
            }
            case 20: {
                Composer composer = (Composer) composerObject;
                int changed = ((Number) changedObject).intValue();
                if ((changed & 3) == 2 && ((ComposerImpl) composer).getSkipping()) {
                    ((ComposerImpl) composer).skipToGroupEnd();
                } else {
                    app.tv.MaterialCalls.text(LanguageSettings.translate("Password", composer), null, 0L, 0L,
                            null, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262142);
                }
                return Unit.INSTANCE;
            }
            case 21: {
                Composer composer = (Composer) composerObject;
                int changed = ((Number) changedObject).intValue();
                if ((changed & 3) == 2 && ((ComposerImpl) composer).getSkipping()) {
                    ((ComposerImpl) composer).skipToGroupEnd();
                } else {
                    app.tv.MaterialCalls.text(LanguageSettings.translate("MAC address", composer), null, 0L, 0L,
                            null, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262142);
                }
                return Unit.INSTANCE;
            }
            // The only text here not passed through translate, so it reaches MaterialCalls.text exactly as
            // written.
            case 22: {
                Composer composer = (Composer) composerObject;
                int changed = ((Number) changedObject).intValue();
                if ((changed & 3) == 2 && ((ComposerImpl) composer).getSkipping()) {
                    ((ComposerImpl) composer).skipToGroupEnd();
                } else {
                    // This call alone passes 6 instead of 0 in the first trailing flag argument.
                    app.tv.MaterialCalls.text("00:1A:79:00:00:00", null, 0L, 0L,
                            null, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 262142);
                }
                return Unit.INSTANCE;
            }
            // Same text as kind 1, but styled like kind 8, with the color chosen by
            // SyncUtils.enabled and FontWeight.Companion.getExtraBold().
            case 23: {
                Composer composer = (Composer) composerObject;
                int changed = ((Number) changedObject).intValue();
                if ((changed & 3) == 2 && ((ComposerImpl) composer).getSkipping()) {
                    ((ComposerImpl) composer).skipToGroupEnd();
                } else {
                    app.tv.MaterialCalls.text(LanguageSettings.translate("Sync a link with a sign-in?", composer), null,
                            ColorKt.Color(SyncUtils.enabled ? 4294309624L : 4278913804L),
                            0L, FontWeight.Companion.getExtraBold(), null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 1572864, 0, 262074);
                }
                return Unit.INSTANCE;
            }
            case 24: {
                Composer composer = (Composer) composerObject;
                int changed = ((Number) changedObject).intValue();
                if ((changed & 3) == 2 && ((ComposerImpl) composer).getSkipping()) {
                    ((ComposerImpl) composer).skipToGroupEnd();
                } else {
                    // Colored with the same SyncUtils.enabled pair as kind 11's icon. Unlike kinds
                    // 8 and 23 it passes no font weight, so only the color departs from the
                    // defaults.
                    app.tv.MaterialCalls.text(LanguageSettings.translate("Ray will store eligible provider addresses with your account so your other signed-in devices can use them.", composer), null,
                            ColorKt.Color(SyncUtils.enabled ? 4288389288L : 4283783263L),
                            0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262138);
                }
                return Unit.INSTANCE;
            }
            // Same text as kinds 1 and 23, drawn with TvText.text instead of MaterialCalls.text.
            case 25: {
                Composer composer = (Composer) composerObject;
                int changed = ((Number) changedObject).intValue();
                if ((changed & 3) == 2 && ((ComposerImpl) composer).getSkipping()) {
                    ((ComposerImpl) composer).skipToGroupEnd();
                } else {
                    // TvText.text takes the same argument layout here but a different final mask
                    // from the MaterialCalls.text calls.
                    app.tv.TvText.text(LanguageSettings.translate("Sync a link with a sign-in?", composer), null,
                            0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
                }
                return Unit.INSTANCE;
            }
            // Same text as kind 2, drawn with TvText.text instead of MaterialCalls.text.
            case 26: {
                Composer composer = (Composer) composerObject;
                int changed = ((Number) changedObject).intValue();
                if ((changed & 3) == 2 && ((ComposerImpl) composer).getSkipping()) {
                    ((ComposerImpl) composer).skipToGroupEnd();
                } else {
                    app.tv.TvText.text(LanguageSettings.translate("This provider link contains sign-in details. Syncing stores it with your Ray account so your other devices can use it.", composer), null,
                            0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
                }
                return Unit.INSTANCE;
            }
            case 27: {
                Composer composer = (Composer) composerObject;
                int changed = ((Number) changedObject).intValue();
                if ((changed & 3) == 2 && ((ComposerImpl) composer).getSkipping()) {
                    ((ComposerImpl) composer).skipToGroupEnd();
                } else {
                    // A plain translated label with default styling.
                    app.tv.MaterialCalls.text(LanguageSettings.translate("Search channels", composer), null, 0L, 0L,
                            null, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262142);
                }
                return Unit.INSTANCE;
            }
            case 28: {
                Composer composer = (Composer) composerObject;
                int changed = ((Number) changedObject).intValue();
                if ((changed & 3) == 2 && ((ComposerImpl) composer).getSkipping()) {
                    ((ComposerImpl) composer).skipToGroupEnd();
                } else {
                    // Uses the same color pair as the default branch's icon tint, so this label
                    // and the search icon switch colors together.
                    app.tv.MaterialCalls.text(LanguageSettings.translate("Search", composer), null,
                            ColorKt.Color(SyncUtils.enabled ? 4286283913L : 4287270550L),
                            0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262138);
                }
                return Unit.INSTANCE;
            }
            // Handles kind 29 and every kind without a case. It draws an icon, not text, with a
            // null content description.
            default: {
                Composer composer = (Composer) composerObject;
                int changed = ((Number) changedObject).intValue();
                if ((changed & 3) == 2 && ((ComposerImpl) composer).getSkipping()) {
                    ((ComposerImpl) composer).skipToGroupEnd();
                } else {
                    ImageVector gestureIcon = SearchKt.getSearch(Icons.Filled.INSTANCE);
                    long tint = ColorKt.Color(SyncUtils.enabled ? 4286283913L : 4287270550L);
                    Modifier.Companion modifierCompanion = Modifier.Companion;
                    // The icon is sized to 21 by 21 on a fresh Modifier chain through
                    // JavaModifiers.size.
                    app.tv.MaterialCalls.icon(gestureIcon, null, JavaModifiers.size(modifierCompanion, 21, 21), tint, composer, 432, 0);
                }
                return Unit.INSTANCE;
            }
        }
    }
}
