package app.media2;

import java.util.List;

/**
 * Applies one level to two states and clears the description in between.
 */
public final class ResetStateAction implements vi.a_2 {
   public final int level;
   public final r2.b1_2 showSidePanel;
   public final r2.b1_2 drawerContentDescription;
   public final r2.b1_2 navItems;

   public ResetStateAction(int level, r2.b1_2 showSidePanel, r2.b1_2 drawerContentDescription, r2.b1_2 navItems) {
      this.level = level;
      this.showSidePanel = showSidePanel;
      this.drawerContentDescription = drawerContentDescription;
      this.navItems = navItems;
   }

   @Override
   public Object invoke() {
      // reading the static field makes sure BrowseScreen is initialised
      List items = BrowseScreen.navItems;
      // showSidePanel and navItems receive the same level. The description becomes an empty
      // string, not null.
      this.showSidePanel.setValue(this.level);
      this.drawerContentDescription.setValue("");
      this.navItems.setValue(this.level);
      return hi.a0_2.a;
   }
}
