/*
 * Base for simple message forms. It turns text into parsed items and maps keys onto two actions
 * that subclasses must supply, confirm and cancel. showMessage and addLines fill the form.
 * setPreviousScreen and close keep a form from going back to itself.
 */
package app.ui;

public abstract class BaseForm extends BaseScreen {
   public BaseForm() {
      this.skipCollapsed = true;
      this.keysEnabled = false;
      this.rightLabel = "";
   }

   public void addLines(String[] lines) {
      for (int i = 0; i < lines.length; i++) {
         this.showMessage(lines[i]);
      }
   }

   public void showMessage(String text) {
      // Two spaces mark a paragraph break. For example, "Hi.  Bye." gives two paragraphs, and each
      // is parsed into its own items.
      String[] paragraphs = UiUtils.splitByString(text, "  ");

      for (int i = 0; i < paragraphs.length; i++) {
         RichText[] parts = RichText.parseText(paragraphs[i], this, Layout.fontError, 0, 0);

         for (int j = 0; j < parts.length; j++) {
            this.addItem(parts[j]);
         }
      }

      this.repaint();
   }

   /**
    * Null means the screen now shown. If that is this form, the main menu is used instead, so back
    * never lands on the same form.
    */
   public final void setPreviousScreen(ItemListScreen screen) {
      if (screen == null) {
         screen = MainCanvas.getScreen();
      }

      if (screen == this) {
         screen = Twogo.mainMenu;
      }

      super.setPreviousScreen(screen);
   }

   protected void handleSoftKey(int keyCode, int gameAction) {
      // Right, middle and # always confirm. Other keys go to a focused action item if there is
      // one. Otherwise left, * or fire cancel.
      if (keyCode == MainCanvas.softKeyRight || keyCode == MainCanvas.softKeyMiddle || keyCode == MainCanvas.KEY_POUND) {
         this.onConfirm();
      } else if (this.getFocusItem() instanceof ActionHandler) {
         super.handleSoftKey(keyCode, gameAction);
      } else {
         if (keyCode == MainCanvas.softKeyLeft || keyCode == MainCanvas.KEY_STAR) {
            this.onCancelKey();
            return;
         }

         if (gameAction == MainCanvas.FIRE) {
            this.onCancelKey();
            return;
         }
      }
   }

   public void close() {
      if (this.getPreviousScreen() == this) {
         this.setPreviousScreen(Twogo.mainMenu);
      }

      // Going back happens before the items are cleared.
      this.goBack();
      this.clear();
   }

   public abstract void onConfirm();

   public abstract void onCancelKey();
}
