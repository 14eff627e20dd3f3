/*
 * Renders one captured string as a Compose Function2 body in one of twelve styles chosen by
 * lambdaId: plain or translated text through MaterialCalls.text, a message through
 * BrowseScreen.MessageText, or an info or close icon whose content description is built from the
 * string. Every case first decides from the low two bits of the change flags and the composer's
 * skipping state whether to skip, then either calls skipToGroupEnd or draws, and returns Unit.
 * Where a case sets a color, it picks one of two fixed values by reading ThemeState dark mode when
 * the body runs.
 */
package app.media2;

import kotlin.Unit;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerImpl;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.ColorKt;
import androidx.compose.ui.unit.TextUnitKt;
import androidx.compose.ui.graphics.vector.ImageVector;
import androidx.compose.ui.text.font.FontWeight;
import androidx.compose.ui.semantics.SemanticsModifierKt;
import androidx.compose.material.icons.filled.InfoKt;
import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.CloseKt;

/**
 * There are twelve bodies over a single text. Cases 0 to 8 skip through getSkipping() and skipToGroupEnd(). Cases 9, 10
 * and default decide through changed or a composer that is not skipping.
 */
public final class TextComposable implements Function2 {
    // Selects which composable body invoke runs.
    public final int lambdaId;
    /**
     * The only captured value. Depending on the case, it is drawn as is, passed through
     * Localization.translate first, or used only inside an icon's content description.
     */
    public final String text;

    public TextComposable(String text, int lambdaId) {
        this.lambdaId = lambdaId;
        this.text = text;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.lambdaId) {
            case 0: {
                Composer composer = (Composer) obj;
                ComposerImpl composerImpl;
                // Skip when the parameters are unchanged and the composer allows skipping.
                if ((((Number) obj2).intValue() & 3) == 2 && (composerImpl = (ComposerImpl) composer).getSkipping()) {
                    composerImpl.skipToGroupEnd();
                } else {
                    // Translation needs the composer, so it runs inside the drawing branch each
                    // time this body draws. The text is bold, and its color switches with dark
                    // mode.
                    app.tv.MaterialCalls.text(Localization.translate(this.text, composer, 0),
                            null,
                            ColorKt.Color(ThemeState.INSTANCE.getDarkMode() ? 4294309624L : 4278913804L),
                            0L,
                            FontWeight.Companion.getBold(),
                            null,
                            0L,
                            null,
                            0L, 0, false, 0, 0,
                            null,
                            null, composer, 1572864, 0, 262074);
                }
                // Each case returns Unit whether it skipped or drew, so callers cannot tell the
                // two apart from the return value.
                return Unit.INSTANCE;
            }
            case 1: {
                Composer composer2 = (Composer) obj;
                ComposerImpl composerImpl;
                if ((((Number) obj2).intValue() & 3) == 2 && (composerImpl = (ComposerImpl) composer2).getSkipping()) {
                    composerImpl.skipToGroupEnd();
                } else {
                    // Draws the text untranslated, with only the color set. The dark-mode check
                    // runs before the call, so a theme change applies the next time this body
                    // draws.
                    long color = ColorKt.Color(ThemeState.INSTANCE.getDarkMode() ? 4286283913L : 4287270550L);
                    app.tv.MaterialCalls.text(this.text,
                            null,
                            color,
                            0L,
                            null,
                            null,
                            0L,
                            null,
                            0L, 0, false, 0, 0,
                            null,
                            null, composer2, 0, 0, 262138);
                }
                return Unit.INSTANCE;
            }
            case 2: {
                Composer composer3 = (Composer) obj;
                ComposerImpl composerImpl;
                if ((((Number) obj2).intValue() & 3) == 2 && (composerImpl = (ComposerImpl) composer3).getSkipping()) {
                    composerImpl.skipToGroupEnd();
                } else {
                    // Case 2 hands the text untranslated to BrowseScreen.MessageText, with no
                    // styling set here.
                    BrowseScreen.MessageText(this.text, composer3, 0);
                }
                return Unit.INSTANCE;
            }
            case 3: {
                Composer composer4 = (Composer) obj;
                ComposerImpl composerImpl;
                if ((((Number) obj2).intValue() & 3) == 2 && (composerImpl = (ComposerImpl) composer4).getSkipping()) {
                    composerImpl.skipToGroupEnd();
                } else {
                    // Uses the same color pair as cases 4 and 7, and adds a 14 sp size and
                    // semibold weight to the translated text.
                    app.tv.MaterialCalls.text(Localization.translate(this.text, composer4, 0),
                            null,
                            ColorKt.Color(ThemeState.INSTANCE.getDarkMode() ? 4288389288L : 4283783263L),
                            TextUnitKt.getSp(14),
                            FontWeight.Companion.getSemiBold(),
                            null,
                            0L,
                            null,
                            0L, 0, false, 0, 0,
                            null,
                            null, composer4, 1597440, 0, 262058);
                }
                return Unit.INSTANCE;
            }
            case 4: {
                Composer composer5 = (Composer) obj;
                ComposerImpl composerImpl;
                if ((((Number) obj2).intValue() & 3) == 2 && (composerImpl = (ComposerImpl) composer5).getSkipping()) {
                    composerImpl.skipToGroupEnd();
                } else {
                    // Only the drawing branch builds the icon and its description, so a skipped
                    // pass does no string concatenation.
                    ImageVector infoIcon = InfoKt.getInfo(Icons.Filled.INSTANCE);
                    // The string appears only in the icon's content description; for example, text
                    // Quality gives About Quality. The icon itself is a fixed 20 by 20 info glyph.
                    String concat = "About ".concat(this.text);
                    long color = ColorKt.Color(ThemeState.INSTANCE.getDarkMode() ? 4288389288L : 4283783263L);
                    app.tv.MaterialCalls.icon(infoIcon,
                            concat,
                            JavaModifiers.size(Modifier.Companion, 20, 20),
                            color,
                            composer5, 384, 0);
                }
                return Unit.INSTANCE;
            }
            case 5: {
                Composer composer6 = (Composer) obj;
                ComposerImpl composerImpl;
                if ((((Number) obj2).intValue() & 3) == 2 && (composerImpl = (ComposerImpl) composer6).getSkipping()) {
                    composerImpl.skipToGroupEnd();
                } else {
                    ImageVector closeIcon = CloseKt.getClose(Icons.Filled.INSTANCE);
                    // Follows the same pattern as case 4, with a close glyph at 27 by 27 and a
                    // description such as Close Quality. Its colors are the ones case 0 uses.
                    String concat = "Close ".concat(this.text);
                    long color = ColorKt.Color(ThemeState.INSTANCE.getDarkMode() ? 4294309624L : 4278913804L);
                    app.tv.MaterialCalls.icon(closeIcon,
                            concat,
                            JavaModifiers.size(Modifier.Companion, 27, 27),
                            color,
                            composer6, 384, 0);
                }
                return Unit.INSTANCE;
            }
            case 6: {
                Composer composer7 = (Composer) obj;
                ComposerImpl composerImpl;
                if ((((Number) obj2).intValue() & 3) == 2 && (composerImpl = (ComposerImpl) composer7).getSkipping()) {
                    composerImpl.skipToGroupEnd();
                } else {
                    // Translated text with no style set here; case 8 does the same without
                    // translation.
                    app.tv.MaterialCalls.text(Localization.translate(this.text, composer7, 0),
                            null, 0L, 0L,
                            null,
                            null,
                            0L,
                            null,
                            0L, 0, false, 0, 0,
                            null,
                            null, composer7, 0, 0, 262142);
                }
                return Unit.INSTANCE;
            }
            case 7: {
                Composer composer8 = (Composer) obj;
                ComposerImpl composerImpl;
                if ((((Number) obj2).intValue() & 3) == 2 && (composerImpl = (ComposerImpl) composer8).getSkipping()) {
                    composerImpl.skipToGroupEnd();
                } else {
                    long color = ColorKt.Color(ThemeState.INSTANCE.getDarkMode() ? 4288389288L : 4283783263L);
                    // Untranslated text in the same dark-mode color pair as cases 3 and 4.
                    app.tv.MaterialCalls.text(this.text,
                            null,
                            color,
                            0L,
                            null,
                            null,
                            0L,
                            null,
                            0L, 0, false, 0, 0,
                            null,
                            null, composer8, 0, 0, 262138);
                }
                return Unit.INSTANCE;
            }
            case 8: {
                Composer composer9 = (Composer) obj;
                ComposerImpl composerImpl;
                if ((((Number) obj2).intValue() & 3) == 2 && (composerImpl = (ComposerImpl) composer9).getSkipping()) {
                    composerImpl.skipToGroupEnd();
                } else {
                    // Case 8, case 10 and default make the same MaterialCalls.text call. They
                    // differ only in how they write the skip test, and the outcome is the same.
                    app.tv.MaterialCalls.text(this.text,
                            null, 0L, 0L,
                            null,
                            null,
                            0L,
                            null,
                            0L, 0, false, 0, 0,
                            null,
                            null, composer9, 0, 0, 262142);
                }
                return Unit.INSTANCE;
            }
            case 9: {
                Composer composer10 = (Composer) obj;
                int intValue = ((Number) obj2).intValue();
                // These cases test the reverse condition: draw when the low bits are not 2 or the
                // composer is not skipping, which skips in exactly the cases where cases 0 to 8
                // skip. Unlike those cases, the ComposerImpl cast here runs on every call.
                boolean changed = (intValue & 3) != 2;
                int forceFlag = intValue & 1;
                ComposerImpl composerImpl = (ComposerImpl) composer10;
                if (changed || !composerImpl.getSkipping()) {
                    Object remembered = composerImpl.rememberedValue();
                    // A new n4.z_2 is built only when rememberedValue() returns Composer.Empty, and that instance is
                    // then passed to updateRememberedValue.
                    if (remembered == Composer.Companion.getEmpty()) {
                        remembered = new n4.z_2(20);
                        composerImpl.updateRememberedValue(remembered);
                    }
                    // Casting to Function1 assumes the remembered slot at this point in the
                    // composition holds the instance created above or one stored by an earlier
                    // pass.
                    Function1 properties = (Function1) remembered;
                    // The modifier is built from the object returned by rememberedValue() or the one just
                    // created.
                    Modifier modifier = SemanticsModifierKt.clearAndSetSemantics(Modifier.Companion, properties);
                    // Apart from the modifier and the last integer argument, this call matches the
                    // one in case 8.
                    app.tv.MaterialCalls.text(this.text,
                            modifier, 0L, 0L,
                            null,
                            null,
                            0L,
                            null,
                            0L, 0, false, 0, 0,
                            null,
                            null, composerImpl, 0, 0, 262140);
                } else {
                    composerImpl.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            case 10: {
                Composer composer11 = (Composer) obj;
                int intValue = ((Number) obj2).intValue();
                boolean changed = (intValue & 3) != 2;
                int forceFlag = intValue & 1;
                ComposerImpl composerImpl = (ComposerImpl) composer11;
                if (changed || !composerImpl.getSkipping()) {
                    app.tv.MaterialCalls.text(this.text,
                            null, 0L, 0L,
                            null,
                            null,
                            0L,
                            null,
                            0L, 0, false, 0, 0,
                            null,
                            null, composerImpl, 0, 0, 262142);
                } else {
                    composerImpl.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            // Any lambdaId outside 0 to 10, including negative values, lands here and draws plain
            // untranslated text.
            default: {
                Composer composer12 = (Composer) obj;
                int intValue = ((Number) obj2).intValue();
                boolean changed = (intValue & 3) != 2;
                int forceFlag = intValue & 1;
                ComposerImpl composerImpl = (ComposerImpl) composer12;
                if (changed || !composerImpl.getSkipping()) {
                    app.tv.MaterialCalls.text(this.text,
                            null, 0L, 0L,
                            null,
                            null,
                            0L,
                            null,
                            0L, 0, false, 0, 0,
                            null,
                            null, composerImpl, 0, 0, 262142);
                } else {
                    composerImpl.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
        }
    }
}
