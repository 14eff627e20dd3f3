package app.media2;

import java.util.List;

public final class ClearTextAction implements vi.a_2 {
   public final TvLanguage item;
   public final vi.c_2 onClear;
   public final boolean keepTitle;
   public final r2.b1_2 title;

   public Object invoke() {
      TvLanguage language = this.item;
      // A language with no variants goes straight to onClear. Otherwise only the title state
      // changes and onClear is not called.
      if (language.variants.isEmpty()) {
         this.onClear.invoke(language);
      } else {
         String selected;
         // When keepTitle is true the title is set to null, otherwise to the language code.
         if (this.keepTitle) {
            selected = null;
         } else {
            selected = language.code;
         }

         List menuItems = LanguageMenu.items;
         this.title.setValue(selected);
      }

      return hi.a0_2.a;
   }

   public ClearTextAction(TvLanguage item, vi.c_2 onClear, boolean keepTitle, r2.b1_2 title) {
      this.item = item;
      this.onClear = onClear;
      this.keepTitle = keepTitle;
      this.title = title;
   }
}
