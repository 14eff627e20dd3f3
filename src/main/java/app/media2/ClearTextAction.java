/*
 * Click handler for one TvLanguage. A language with no variants goes straight to onClear; a
 * language with variants only changes the title state and does not call onClear.
 */
package app.media2;

import java.util.List;
import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ClearTextAction implements Function0 {
   public final TvLanguage item;
   public final Function1 onClear;
   public final boolean keepTitle;
   public final MutableState title;

   public Object invoke() {
      TvLanguage language = this.item;
      // With an empty variants collection, onClear receives the language object itself.
      if (language.variants.isEmpty()) {
         this.onClear.invoke(language);
      } else {
         String selected;
         // If keepTitle is set, title is set to null; otherwise it takes the language code, so a
         // language whose code is "de" leaves title holding "de".
         if (this.keepTitle) {
            selected = null;
         } else {
            selected = language.code;
         }

         List menuItems = LanguageMenu.items;
         this.title.setValue(selected);
      }

      return Unit.INSTANCE;
   }

   public ClearTextAction(TvLanguage item, Function1 onClear, boolean keepTitle, MutableState title) {
      this.item = item;
      this.onClear = onClear;
      this.keepTitle = keepTitle;
      this.title = title;
   }
}
