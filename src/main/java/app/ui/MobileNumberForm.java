/*
 * Asks for a mobile number and hands the typed text to the listener when Continue is pressed. The
 * field checks itself in phone mode. Each check request is forwarded by onAttributeAdded through
 * sendFieldValue. onAttributeSet adds the Continue button only when a result says the field is
 * valid, and insertText removes it again.
 */
package app.ui;

public class MobileNumberForm extends BaseScreen implements FormListener, TextListener, FormListener2 {
   private DialogListener listener;
   private ValidatedTextField mobileField;
   private Button continueButton;

   public MobileNumberForm(DialogListener listener) {
      super("Talkly");
      this.keysEnabled = false;
      this.listener = listener;
      this.mobileField = new ValidatedTextField("mobileNumber", "", 30, this, this, this);
      this.mobileField.setPhoneMode(true);
      this.continueButton = new Button("Continue", this);
      this.showMessage("Please enter your mobile number below. Make sure it is correct!");
      this.addItem(this.mobileField);
   }

   /**
    * Runs before the form is shown again. It turns modal off and clears and refocuses the field,
    * so an earlier number is not reused.
    */
   protected void onBeforeBack() {
      super.onBeforeBack();
      this.modal = false;
      this.mobileField.clear();
      this.focusItem(this.mobileField);
   }

   public void showNotify() {
      Twogo.instance.sendScreenState(3);
   }

   public void processKey(int keyCode, int action) {
      // Printable keys go to the field even when the button has focus, so typing always edits the
      // number.
      if (MainCanvas.isPrintable(keyCode)) {
         this.focusItem(this.mobileField);
         this.mobileField.processKey(keyCode, action);
      } else {
         super.processKey(keyCode, action);
      }
   }

   @Override
   public void onAction(Item item) {
      if (item == this.continueButton) {
         this.listener.onDialogResult(this, this.mobileField.getText());
      }
   }

   @Override
   public void insertText(Object source, String value) {
      // Inserted text makes the last valid result stale, so Continue stays hidden until the next
      // valid answer.
      this.removeItem(this.continueButton, true);
      this.repaint();
   }

   public void reopen(Object source) {
   }

   public void onAttributeAdded(KeyHandler field) {
      if (field == this.mobileField) {
         Twogo.sendFieldValue(field);
      }
   }

   public void onAttributeSet(KeyHandler field, boolean valid) {
      // The indexOfItem check keeps repeated valid results from adding the button twice.
      if (field == this.mobileField && valid && this.indexOfItem(this.continueButton) == -1) {
         this.addItem(this.continueButton);
         this.repaint();
      }
   }
}
