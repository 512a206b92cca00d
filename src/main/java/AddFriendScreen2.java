/**
 * Asks for the mobile number of a friend to add.
 */
public class AddFriendScreen2 extends BaseForm implements ItemActionListener, TextListener {
   private TextFieldItem numberField;

   private ContinueButton addButton;

   public AddFriendScreen2() {
      super("Add Friend");

      // The form passes itself as both the item and text listener, so pressing enter in the field
      // reaches onAction.
      numberField = new TextFieldItem("Mobile Number:", 12, this, this);
      numberField.setLabelVisible(true);
      numberField.setPhoneMode(true);
      appendItem(numberField);
      addButton = new ContinueButton("Add Friend", this);
      appendItem(addButton);
   }

   /**
    * A null prefix clears the field, and focus goes to the number field before the screen is
    * displayed.
    */
   public void showFor(final String prefixText) {
      if (prefixText != null)
         numberField.setText(prefixText);
      else
         numberField.setText("");
      setFocusIndex(0);
      show(Twogo.addFriendMenu);
      GameCanvas.showScreen(this);
   }

   /**
    * The button and enter in the field both send "RAN" with the field text exactly as typed and
    * return to the roster; any other source goes back.
    */
   public void onAction(final FormItem source) {
      if (source == addButton || source == numberField) {
         Twogo.connection.send("RAN", numberField.getText());
         GameCanvas.showScreen(Twogo.rosterView);
         return;
      }
      goBack();
   }

   public void append2(final Object s, final String name) {
   }

   public void show(final Object previous) {
   }

}
