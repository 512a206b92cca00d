/*
 * A dialog with one Dismiss command. Each show variant clears the form, sets the title and text,
 * alerts the user and displays it.
 */
package app.ui;

public class MessageBox extends BaseForm {
   private DialogListener listener;

   public MessageBox() {
      this.addCommand("Dismiss");
   }

   public void show(String title, String message) {
      this.showInternal(title, message, null, null);
   }

   public void showWithScreen(String title, String message, ItemListScreen previous) {
      this.showInternal(title, message, previous, null);
   }

   public void showWithListener(String title, String message, DialogListener listener) {
      this.showInternal(title, message, null, listener);
   }

   private void showInternal(String title, String message, ItemListScreen previous, DialogListener listener) {
      this.listener = listener;
      this.clear();
      this.setTitle(title);
      this.showMessage(message);
      Twogo.notifyUser(5, -1);
      // A null previous screen makes setPreviousScreen pick the screen currently shown.
      this.setPreviousScreen(previous);
      this.rightLabel = null;
      super.goBackNow();
   }

   /**
    * With a listener set, the dialog passes itself as both source and result and leaves closing to
    * the listener. Otherwise it closes itself.
    */
   public void onCancelKey() {
      if (this.listener != null) {
         this.listener.onDialogResult(this, this);
      } else {
         this.close();
      }
   }

   @Override
   public void onConfirm() {
   }
}
