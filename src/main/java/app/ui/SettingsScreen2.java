/*
 * Edits three yes/no preferences stored in AppState. goBackNow copies the stored flags into the
 * choice fields and shows the screen. goBack writes the chosen values back when leaving and sends
 * session info only if at least one flag differs.
 */
package app.ui;

public class SettingsScreen2 extends BaseScreen {
   private ChoiceField showOfflineField = new ChoiceField("Show Offline Friends");
   private ChoiceField showPicsField;
   private ChoiceField showFriendsField;

   public SettingsScreen2() {
      super("Settings");
      this.showOfflineField.addTag("Yes");
      this.showOfflineField.addTag("No");
      this.appendWithMargins(this.showOfflineField, 0, 8);
      this.showPicsField = new ChoiceField("Show Profile Pics");
      this.showPicsField.addTag("Yes");
      this.showPicsField.addTag("No");
      this.appendWithMargins(this.showPicsField, 0, 8);
      this.showFriendsField = new ChoiceField("Show Friends on Start");
      this.showFriendsField.addTag("Yes");
      this.showFriendsField.addTag("No");
      this.appendWithMargins(this.showFriendsField, 0, 8);
   }

   @Override
   public void goBackNow() {
      // The fields are reloaded each time the screen opens, so they always start from the stored
      // flags.
      this.showOfflineField.setText(AppState.showOffline ? "Yes" : "No");
      this.showPicsField.setText(AppState.showPictures ? "Yes" : "No");
      this.showFriendsField.setText(AppState.showFriendsOnStart ? "Yes" : "No");
      this.focusItem(this.showOfflineField);
      this.setPreviousScreen(Twogo.settingsMenu);
      MainCanvas.setScreen(this);
   }

   /**
    * Compares each field with its stored flag. Any text other than "Yes" counts as false.
    */
   private boolean hasChanges() {
      if (AppState.showOffline != this.showOfflineField.getText().equals("Yes")) {
         return true;
      } else if (AppState.showPictures != this.showPicsField.getText().equals("Yes")) {
         return true;
      } else {
         return AppState.showFriendsOnStart != this.showFriendsField.getText().equals("Yes");
      }
   }

   @Override
   protected void goBack() {
      if (AppState.showOffline != this.showOfflineField.getText().equals("Yes")) {
      }

      Twogo.rosterView.rebuild();
      // This must be computed before the assignments below, because afterwards every field matches
      // AppState and a change would be missed.
      boolean changed = this.hasChanges();
      AppState.showOffline = this.showOfflineField.getText().equals("Yes");
      AppState.showPictures = this.showPicsField.getText().equals("Yes");
      AppState.showFriendsOnStart = this.showFriendsField.getText().equals("Yes");
      if (changed) {
         Twogo.instance.sendSessionInfo();
      }

      super.goBack();
   }
}
