/*
 * A click action that resets navigation state: it writes a fixed level into two MutableStates,
 * clears a third to an empty string and returns Unit.
 */
package app.media2;

import java.util.List;

public final class ResetStateAction implements kotlin.jvm.functions.Function0 {
   public final int level;
   public final androidx.compose.runtime.MutableState showSidePanel;
   public final androidx.compose.runtime.MutableState drawerContentDescription;
   public final androidx.compose.runtime.MutableState navItems;

   public ResetStateAction(int level, androidx.compose.runtime.MutableState showSidePanel, androidx.compose.runtime.MutableState drawerContentDescription, androidx.compose.runtime.MutableState navItems) {
      this.level = level;
      this.showSidePanel = showSidePanel;
      this.drawerContentDescription = drawerContentDescription;
      this.navItems = navItems;
   }

   @Override
   public Object invoke() {
      // reading the static field makes sure BrowseScreen is initialised
      List items = BrowseScreen.navItems;
      // The same level goes into both showSidePanel and navItems, so with level 2 both read 2
      // afterwards, and readers of either state recompose.
      this.showSidePanel.setValue(this.level);
      this.drawerContentDescription.setValue("");
      this.navItems.setValue(this.level);
      return kotlin.Unit.INSTANCE;
   }
}
