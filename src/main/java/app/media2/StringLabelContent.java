/*
 * Thirty shared instances each draw one fixed piece of UI when Compose calls them with a Composer
 * and a changed value. Every case runs the same skip test first and, if not skipped, renders: most
 * pass an English key through LanguageSettings.translate into app.tv.MaterialCalls.text with
 * default styling, kinds 9 and 25 add a font weight, kinds 25 to 27 pick a color from
 * SyncUtils.enabled, and kind 11 draws a rounded Box instead of text.
 */
package app.media2;

import androidx.compose.foundation.layout.BoxKt;
import androidx.compose.foundation.shape.RoundedCornerShapeKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.draw.ClipKt;
import androidx.compose.ui.graphics.ColorKt;
import androidx.compose.ui.graphics.RectangleShapeKt;
import androidx.compose.ui.text.font.FontWeight;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Each constant is one shared instance whose kind picks a case in invoke. Every case renders
 * composable content and always returns Unit.INSTANCE.
 */
public final class StringLabelContent implements Function2 {
    /**
     * Fields are listed alphabetically, while the kind each one carries is set in the static
     * block; actionButtonContent, first here, holds kind 11.
     */
    public static final StringLabelContent actionButtonContent;
    public static final StringLabelContent confirmPinLabel;
    public static final StringLabelContent emailLabel;
    public static final StringLabelContent emailPlaceholder;
    public static final StringLabelContent findGroupButtonLabel;
    public static final StringLabelContent findGroupTitle;
    public static final StringLabelContent helpPrompt;
    public static final StringLabelContent invalidEmailMessage;
    public static final StringLabelContent languagesHint;
    public static final StringLabelContent macAddressLabel;
    public static final StringLabelContent macAddressPlaceholder;
    public static final StringLabelContent passwordLabel;
    public static final StringLabelContent pinLabel;
    public static final StringLabelContent playlistHeader;
    public static final StringLabelContent portalUrlLabel;
    public static final StringLabelContent portalUrlPlaceholder;
    public static final StringLabelContent removeSourceTitle;
    public static final StringLabelContent replyEmailHint;
    public static final StringLabelContent sampleCode;
    public static final StringLabelContent searchChannelsHint;
    public static final StringLabelContent searchLanguagesTitle;
    public static final StringLabelContent serverUrlLabel;
    public static final StringLabelContent serverUrlPlaceholder;
    public static final StringLabelContent signOutMessage;
    public static final StringLabelContent signOutTitle;
    public static final StringLabelContent streamUrlLabel;
    public static final StringLabelContent syncPromptBody;
    public static final StringLabelContent syncPromptTitle;
    public static final StringLabelContent usernameLabel;
    public static final StringLabelContent verificationCodeLabel;
    /**
     * Selects the branch of invoke: 0 to 28 each have a case, and 29, like any other value, takes
     * the default branch that renders the remove-source title.
     */
    public final int kind;

    static {
        // Built once at class load with kinds 0 to 29 in sequence; editing one of these numbers
        // moves that constant onto another case's content without any error.
        StringLabelContent stringLabelContent = new StringLabelContent(0);
        searchLanguagesTitle = stringLabelContent;
        StringLabelContent stringLabelContent2 = new StringLabelContent(1);
        invalidEmailMessage = stringLabelContent2;
        StringLabelContent stringLabelContent3 = new StringLabelContent(2);
        replyEmailHint = stringLabelContent3;
        StringLabelContent stringLabelContent4 = new StringLabelContent(3);
        helpPrompt = stringLabelContent4;
        StringLabelContent stringLabelContent5 = new StringLabelContent(4);
        languagesHint = stringLabelContent5;
        StringLabelContent stringLabelContent6 = new StringLabelContent(5);
        emailLabel = stringLabelContent6;
        StringLabelContent stringLabelContent7 = new StringLabelContent(6);
        emailPlaceholder = stringLabelContent7;
        StringLabelContent stringLabelContent8 = new StringLabelContent(7);
        verificationCodeLabel = stringLabelContent8;
        StringLabelContent stringLabelContent9 = new StringLabelContent(8);
        sampleCode = stringLabelContent9;
        // signOutTitle takes 9, the kind whose case adds a medium font weight.
        StringLabelContent stringLabelContent10 = new StringLabelContent(9);
        signOutTitle = stringLabelContent10;
        StringLabelContent stringLabelContent11 = new StringLabelContent(10);
        signOutMessage = stringLabelContent11;
        // actionButtonContent takes 11, the one case that draws a Box rather than text.
        StringLabelContent stringLabelContent12 = new StringLabelContent(11);
        actionButtonContent = stringLabelContent12;
        StringLabelContent stringLabelContent13 = new StringLabelContent(12);
        pinLabel = stringLabelContent13;
        StringLabelContent stringLabelContent14 = new StringLabelContent(13);
        confirmPinLabel = stringLabelContent14;
        StringLabelContent stringLabelContent15 = new StringLabelContent(14);
        findGroupTitle = stringLabelContent15;
        // findGroupTitle gets 14 and findGroupButtonLabel 15; both cases render the same key, so
        // they stay separate only by kind and can be changed independently.
        StringLabelContent stringLabelContent16 = new StringLabelContent(15);
        findGroupButtonLabel = stringLabelContent16;
        StringLabelContent stringLabelContent17 = new StringLabelContent(16);
        playlistHeader = stringLabelContent17;
        StringLabelContent stringLabelContent18 = new StringLabelContent(17);
        serverUrlLabel = stringLabelContent18;
        StringLabelContent stringLabelContent19 = new StringLabelContent(18);
        serverUrlPlaceholder = stringLabelContent19;
        StringLabelContent stringLabelContent20 = new StringLabelContent(19);
        usernameLabel = stringLabelContent20;
        StringLabelContent stringLabelContent21 = new StringLabelContent(20);
        passwordLabel = stringLabelContent21;
        StringLabelContent stringLabelContent22 = new StringLabelContent(21);
        portalUrlLabel = stringLabelContent22;
        StringLabelContent stringLabelContent23 = new StringLabelContent(22);
        portalUrlPlaceholder = stringLabelContent23;
        StringLabelContent stringLabelContent24 = new StringLabelContent(23);
        macAddressLabel = stringLabelContent24;
        StringLabelContent stringLabelContent25 = new StringLabelContent(24);
        macAddressPlaceholder = stringLabelContent25;
        // syncPromptTitle and syncPromptBody take 25 and 26, the cases whose text colors follow
        // SyncUtils.enabled.
        StringLabelContent stringLabelContent26 = new StringLabelContent(25);
        syncPromptTitle = stringLabelContent26;
        StringLabelContent stringLabelContent27 = new StringLabelContent(26);
        syncPromptBody = stringLabelContent27;
        // searchChannelsHint takes 27, the case sharing kind 11's color pair.
        StringLabelContent stringLabelContent28 = new StringLabelContent(27);
        searchChannelsHint = stringLabelContent28;
        StringLabelContent stringLabelContent29 = new StringLabelContent(28);
        streamUrlLabel = stringLabelContent29;
        // removeSourceTitle gets 29, which no case names, so it is served by the default branch.
        StringLabelContent stringLabelContent30 = new StringLabelContent(29);
        removeSourceTitle = stringLabelContent30;
    }

    /**
     * Takes any int without a range check; an out-of-range kind such as 40 renders the default
     * remove-source title.
     */
    public StringLabelContent(int i) {
        // kind is final, so an instance never changes which case it renders.
        this.kind = i;
    }

    /**
     * obj is cast to the Composer and obj2 to a Number holding the changed flags; both casts
     * happen inside each case, after the kind is known.
     */
    @Override
    public final Object invoke(Object obj, Object obj2) {
        // One class serves all thirty labels by switching on the final kind; each case repeats the
        // skip test and differs only in what it draws.
        switch (this.kind) {
            case 0:
                Composer composer = (Composer) obj;
                // Worked skip test: changed 2 gives 2 & 3 = 2, and if the composer also reports
                // skipping the call jumps to the group end and the earlier output stays; changed 3
                // gives 3 and always renders, changed 6 gives 2 and can skip.
                if ((((Number) obj2).intValue() & 3) == 2 && ((Composer) composer).getSkipping()) {
                    ((Composer) composer).skipToGroupEnd();
                } else {
                    // The English literal is the key for translate, which takes the composer
                    // because it runs inside composition; its result is the shown text, with every
                    // styling argument at its null or zero default.
                    app.tv.MaterialCalls.text(LanguageSettings.translate("Search languages", composer), null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262142);
                }
                // Returning Unit on both paths lets the caller treat skip and render alike.
                return Unit.INSTANCE;
            // Kind 1, invalidEmailMessage: the same skip test and plain text call as kind 0; only
            // the key differs.
            case 1:
                Composer composer2 = (Composer) obj;
                // Same test as case 0: a changed value of 10 gives 10 & 3 = 2, so it can skip; 5
                // gives 1 and renders.
                if ((((Number) obj2).intValue() & 3) == 2 && ((Composer) composer2).getSkipping()) {
                    ((Composer) composer2).skipToGroupEnd();
                } else {
                    // The trailing arguments match case 0 exactly.
                    app.tv.MaterialCalls.text(LanguageSettings.translate("Enter a valid email address.", composer2), null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer2, 0, 0, 262142);
                }
                return Unit.INSTANCE;
            // Kind 2, replyEmailHint, follows the plain pattern; when skipped, the text composed
            // on the previous pass is kept as is.
            case 2:
                Composer composer3 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && ((Composer) composer3).getSkipping()) {
                    ((Composer) composer3).skipToGroupEnd();
                } else {
                    app.tv.MaterialCalls.text(LanguageSettings.translate("Reply email (optional)", composer3), null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer3, 0, 0, 262142);
                }
                return Unit.INSTANCE;
            // Kind 3, helpPrompt, renders its question key with default styling.
            case 3:
                Composer composer4 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && ((Composer) composer4).getSkipping()) {
                    ((Composer) composer4).skipToGroupEnd();
                } else {
                    app.tv.MaterialCalls.text(LanguageSettings.translate("How can we help?", composer4), null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer4, 0, 0, 262142);
                }
                return Unit.INSTANCE;
            case 4:
                Composer composer5 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && ((Composer) composer5).getSkipping()) {
                    ((Composer) composer5).skipToGroupEnd();
                } else {
                    // The key holds language names and a locale tag, and is still passed through
                    // translate like the other text cases.
                    app.tv.MaterialCalls.text(LanguageSettings.translate("English, Español, en-US", composer5), null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer5, 0, 0, 262142);
                }
                return Unit.INSTANCE;
            case 5:
                Composer composer6 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && ((Composer) composer6).getSkipping()) {
                    ((Composer) composer6).skipToGroupEnd();
                } else {
                    // Kind 5, emailLabel, draws its one-word key with the same default arguments
                    // as kind 0.
                    app.tv.MaterialCalls.text(LanguageSettings.translate("Email", composer6), null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer6, 0, 0, 262142);
                }
                return Unit.INSTANCE;
            case 6:
                Composer composer7 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && ((Composer) composer7).getSkipping()) {
                    ((Composer) composer7).skipToGroupEnd();
                } else {
                    // Even this sample value is routed through translate rather than drawn
                    // directly.
                    app.tv.MaterialCalls.text(LanguageSettings.translate("you@example.com", composer7), null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer7, 0, 0, 262142);
                }
                return Unit.INSTANCE;
            case 7:
                Composer composer8 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && ((Composer) composer8).getSkipping()) {
                    ((Composer) composer8).skipToGroupEnd();
                } else {
                    // Kind 7, verificationCodeLabel, renders its key with default styling.
                    app.tv.MaterialCalls.text(LanguageSettings.translate("Verification Code", composer8), null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer8, 0, 0, 262142);
                }
                return Unit.INSTANCE;
            case 8:
                Composer composer9 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && ((Composer) composer9).getSkipping()) {
                    ((Composer) composer9).skipToGroupEnd();
                } else {
                    // The numeric sample is a string key too, so it passes through translate like
                    // the text labels.
                    app.tv.MaterialCalls.text(LanguageSettings.translate("123456", composer9), null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer9, 0, 0, 262142);
                }
                return Unit.INSTANCE;
            case 9:
                Composer composer10 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && ((Composer) composer10).getSkipping()) {
                    ((Composer) composer10).skipToGroupEnd();
                } else {
                    // Kind 9 is the only case with FontWeight medium; the trailing ints differ
                    // from the plain cases together with that added argument.
                    app.tv.MaterialCalls.text(LanguageSettings.translate("Sign out of Ray?", composer10), null, 0L, 0L, FontWeight.Companion.getMedium(), null, 0L, null, 0L, 0, false, 0, 0, null, null, composer10, 1572864, 0, 262078);
                }
                return Unit.INSTANCE;
            case 10:
                Composer composer11 = (Composer) obj;
                // Changed 7 gives 7 & 3 = 3, so this long message is rendered even while the
                // composer is skipping.
                if ((((Number) obj2).intValue() & 3) == 2 && ((Composer) composer11).getSkipping()) {
                    ((Composer) composer11).skipToGroupEnd();
                } else {
                    // Kind 10, signOutMessage, renders a full sentence as a single key, so the
                    // whole sentence is what translate receives.
                    app.tv.MaterialCalls.text(LanguageSettings.translate("This signs you out of Ray on this device. You can sign in again at any time.", composer11), null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer11, 0, 0, 262142);
                }
                return Unit.INSTANCE;
            // Kind 11 belongs to actionButtonContent; its modifier is built inside out: padding on
            // Modifier.Companion, then size, then a clip to RoundedCornerShape(50), then
            // background with a rectangle shape.
            case 11:
                Composer composer12 = (Composer) obj;
                // Even the Box case honours the skip test, so a skipped pass keeps the previous
                // shape and color until a rendering pass runs again.
                if ((((Number) obj2).intValue() & 3) == 2 && ((Composer) composer12).getSkipping()) {
                    ((Composer) composer12).skipToGroupEnd();
                } else {
                    // This case draws no text: it builds a modifier chain and calls Box. The
                    // value given to ColorKt.Color depends on SyncUtils.enabled, which is read each
                    // time this runs.
                    BoxKt.Box(JavaModifiers.background(ClipKt.clip(JavaModifiers.size(JavaModifiers.padding(Modifier.Companion, 0.0f, 8, 0.0f, 6), 36, 5), RoundedCornerShapeKt.RoundedCornerShape(50)), ColorKt.Color(SyncUtils.enabled ? 4286283913L : 4287270550L), RectangleShapeKt.getRectangleShape()), composer12, 0);
                }
                return Unit.INSTANCE;
            case 12:
                Composer composer13 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && ((Composer) composer13).getSkipping()) {
                    ((Composer) composer13).skipToGroupEnd();
                } else {
                    // Kind 12, pinLabel, renders a short key; kind 13 follows with the
                    // confirmation label.
                    app.tv.MaterialCalls.text(LanguageSettings.translate("PIN", composer13), null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer13, 0, 0, 262142);
                }
                return Unit.INSTANCE;
            case 13:
                Composer composer14 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && ((Composer) composer14).getSkipping()) {
                    ((Composer) composer14).skipToGroupEnd();
                } else {
                    // Kind 13, confirmPinLabel, differs from kind 12 only in its key.
                    app.tv.MaterialCalls.text(LanguageSettings.translate("Confirm PIN", composer14), null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer14, 0, 0, 262142);
                }
                return Unit.INSTANCE;
            case 14:
                Composer composer15 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && ((Composer) composer15).getSkipping()) {
                    ((Composer) composer15).skipToGroupEnd();
                } else {
                    // Kinds 14 and 15 draw the identical key here and in the next case.
                    app.tv.MaterialCalls.text(LanguageSettings.translate("Find a group", composer15), null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer15, 0, 0, 262142);
                }
                return Unit.INSTANCE;
            case 15:
                Composer composer16 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && ((Composer) composer16).getSkipping()) {
                    ((Composer) composer16).skipToGroupEnd();
                } else {
                    // Same key as case 14, so findGroupButtonLabel and findGroupTitle look the
                    // same wherever they appear.
                    app.tv.MaterialCalls.text(LanguageSettings.translate("Find a group", composer16), null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer16, 0, 0, 262142);
                }
                return Unit.INSTANCE;
            case 16:
                Composer composer17 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && ((Composer) composer17).getSkipping()) {
                    ((Composer) composer17).skipToGroupEnd();
                } else {
                    // Kind 16, playlistHeader, draws a literal header line as text, still routed
                    // through translate.
                    app.tv.MaterialCalls.text(LanguageSettings.translate("#EXTM3U", composer17), null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer17, 0, 0, 262142);
                }
                return Unit.INSTANCE;
            case 17:
                Composer composer18 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && ((Composer) composer18).getSkipping()) {
                    ((Composer) composer18).skipToGroupEnd();
                } else {
                    // Kind 17, serverUrlLabel, renders its key; kind 18 gives the matching sample
                    // address.
                    app.tv.MaterialCalls.text(LanguageSettings.translate("Server URL", composer18), null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer18, 0, 0, 262142);
                }
                return Unit.INSTANCE;
            case 18:
                Composer composer19 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && ((Composer) composer19).getSkipping()) {
                    ((Composer) composer19).skipToGroupEnd();
                } else {
                    // The sample address is a translate key like the others, not a value read from
                    // any setting.
                    app.tv.MaterialCalls.text(LanguageSettings.translate("https://provider.example:8080", composer19), null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer19, 0, 0, 262142);
                }
                return Unit.INSTANCE;
            case 19:
                Composer composer20 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && ((Composer) composer20).getSkipping()) {
                    ((Composer) composer20).skipToGroupEnd();
                } else {
                    // Kinds 19 and 20, usernameLabel and passwordLabel, use the plain pattern with
                    // default styling.
                    app.tv.MaterialCalls.text(LanguageSettings.translate("Username", composer20), null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer20, 0, 0, 262142);
                }
                return Unit.INSTANCE;
            case 20:
                Composer composer21 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && ((Composer) composer21).getSkipping()) {
                    ((Composer) composer21).skipToGroupEnd();
                } else {
                    // Kind 20 only draws its label text; this case handles no input.
                    app.tv.MaterialCalls.text(LanguageSettings.translate("Password", composer21), null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer21, 0, 0, 262142);
                }
                return Unit.INSTANCE;
            case 21:
                Composer composer22 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && ((Composer) composer22).getSkipping()) {
                    ((Composer) composer22).skipToGroupEnd();
                } else {
                    // Kind 21, portalUrlLabel, with kind 22 supplying the sample portal address
                    // below.
                    app.tv.MaterialCalls.text(LanguageSettings.translate("Portal URL", composer22), null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer22, 0, 0, 262142);
                }
                return Unit.INSTANCE;
            case 22:
                Composer composer23 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && ((Composer) composer23).getSkipping()) {
                    ((Composer) composer23).skipToGroupEnd();
                } else {
                    // Sample portal address, likewise only a key for translate.
                    app.tv.MaterialCalls.text(LanguageSettings.translate("https://provider.example/stalker_portal/c", composer23), null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer23, 0, 0, 262142);
                }
                return Unit.INSTANCE;
            case 23:
                Composer composer24 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && ((Composer) composer24).getSkipping()) {
                    ((Composer) composer24).skipToGroupEnd();
                } else {
                    // Kind 23, macAddressLabel, precedes kind 24's sample address, which is also
                    // just a translate key.
                    app.tv.MaterialCalls.text(LanguageSettings.translate("MAC address", composer24), null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer24, 0, 0, 262142);
                }
                return Unit.INSTANCE;
            case 24:
                Composer composer25 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && ((Composer) composer25).getSkipping()) {
                    ((Composer) composer25).skipToGroupEnd();
                } else {
                    // The sample value is translated and shown as text only.
                    app.tv.MaterialCalls.text(LanguageSettings.translate("00:1A:79:00:00:00", composer25), null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer25, 0, 0, 262142);
                }
                return Unit.INSTANCE;
            case 25:
                Composer composer26 = (Composer) obj;
                // For kind 25, a skipped pass keeps the colors chosen last time; SyncUtils.enabled
                // is read again only when this branch renders.
                if ((((Number) obj2).intValue() & 3) == 2 && ((Composer) composer26).getSkipping()) {
                    ((Composer) composer26).skipToGroupEnd();
                } else {
                    // Kind 25 is the only case setting both a color and a weight: bold, with the
                    // color picked from SyncUtils.enabled each time this branch renders.
                    app.tv.MaterialCalls.text(LanguageSettings.translate("Sync a link with a sign-in?", composer26), null, SyncUtils.enabled ? ColorKt.Color(4294309624L) : ColorKt.Color(4278913804L), 0L, FontWeight.Companion.getBold(), null, 0L, null, 0L, 0, false, 0, 0, null, null, composer26, 1572864, 0, 262074);
                }
                return Unit.INSTANCE;
            case 26:
                Composer composer27 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && ((Composer) composer27).getSkipping()) {
                    ((Composer) composer27).skipToGroupEnd();
                } else {
                    // Kind 26 sets only a color from SyncUtils.enabled, using a different pair of
                    // values from kind 25, and keeps the default weight.
                    app.tv.MaterialCalls.text(LanguageSettings.translate("Ray will store eligible provider addresses with your account so your other signed-in devices can use them.", composer27), null, SyncUtils.enabled ? ColorKt.Color(4288389288L) : ColorKt.Color(4283783263L), 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer27, 0, 0, 262138);
                }
                return Unit.INSTANCE;
            case 27:
                Composer composer28 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && ((Composer) composer28).getSkipping()) {
                    ((Composer) composer28).skipToGroupEnd();
                } else {
                    // Kind 27 uses the same color pair as the Box of kind 11, so both follow
                    // SyncUtils.enabled the same way; changing one pair leaves the other as it
                    // was.
                    app.tv.MaterialCalls.text(LanguageSettings.translate("Search channels", composer28), null, SyncUtils.enabled ? ColorKt.Color(4286283913L) : ColorKt.Color(4287270550L), 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer28, 0, 0, 262138);
                }
                return Unit.INSTANCE;
            case 28:
                Composer composer29 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && ((Composer) composer29).getSkipping()) {
                    ((Composer) composer29).skipToGroupEnd();
                } else {
                    // Kind 28, streamUrlLabel, is the last explicit case; anything above it falls
                    // to default.
                    app.tv.MaterialCalls.text(LanguageSettings.translate("Stream URL", composer29), null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer29, 0, 0, 262142);
                }
                return Unit.INSTANCE;
            default:
                // Reached by kind 29 and by any kind not matched above, since the constructor
                // takes any int.
                Composer composer30 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && ((Composer) composer30).getSkipping()) {
                    ((Composer) composer30).skipToGroupEnd();
                } else {
                    app.tv.MaterialCalls.text(LanguageSettings.translate("Remove source?", composer30), null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer30, 0, 0, 262142);
                }
                return Unit.INSTANCE;
        }
    }
}
