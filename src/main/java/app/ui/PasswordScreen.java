package app.ui;

/**
 * Settings > Change Password: the new password twice, checked by UiUtils.validatePassword, then
 * sent as CPW and kept as the login password.
 */
public class PasswordScreen extends BaseScreen implements FormListener {
    private TextItem passwordField;
    private TextItem confirmField;

    public PasswordScreen() {
        super("Change Password");
        passwordField = new TextItem("New Password:", 4, null, this);
        passwordField.setLabelOnTop(true);
        passwordField.setMasked(true);
        passwordField.setNumericMode(true);
        addItem(passwordField);
        confirmField = new TextItem("Confirm Password:", 4, null, this);
        confirmField.setLabelOnTop(true);
        confirmField.setMasked(true);
        confirmField.setNumericMode(true);
        addItem(confirmField);
        addItem(new Button("Change", this));
    }

    protected void onBeforeBack() {
        // Each showing starts empty, with the focus on the first field.
        passwordField.setText("");
        confirmField.setText("");
        focusItem(passwordField);
        // Back always leads to Settings, whichever screen opened this one.
        setPreviousScreen(Twogo.settingsMenu);
    }

    public void onAction(Item item) {
        // Only the Change button submits; actions from the text fields end here.
        if (!(item instanceof Button)) {
            return;
        }
        String error = UiUtils.validatePassword(passwordField.getText(), confirmField.getText());
        if (error != null) {
            Twogo.alertPresenter.show("Error", error);
            return;
        }
        // Sent, then stored and saved, so the next login uses the new password; no server reply is
        // awaited.
        Twogo.connection.sendPair("CPW", passwordField.getText());
        AppState.setPassword(passwordField.getText());
        AppState.savePassword();
        Twogo.notifier.showAlert("Change Password", "Your password has been changed.", Twogo.settingsMenu);
    }
}
