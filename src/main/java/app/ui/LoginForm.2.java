/*
 * Shows a login form with username and PIN fields plus login and forgot-password buttons. Text
 * committed in either field is written straight into AppState, and populateForm reads it back
 * whenever the form is rebuilt, so AppState is the store the two share. show sets the input mode
 * and message before opening, and populateForm uses them to decide what appears.
 */
package app.ui;

/**
 * Default login screen has fields for username and PIN.
 *
 */
public final class LoginForm extends BaseForm implements ItemActionListener, TextListener {

    private byte inputMode;
    private TextFieldItem usernameField;
    private TextFieldItem pinField;
    private ContinueButton loginButton;
    private ContinueButton forgotButton;
    private String message;

    public LoginForm() {
        super("2go Login");
        suppressSoftKeys = false;
        // Input mode 1 puts the username field on the form; any other value shows only the PIN
        // field.
        inputMode = 1;
        message = "Please enter your 2go details below:";

        usernameField = new TextFieldItem("Your Username", 30, this, this);
        usernameField.setTransformOn(true);
        pinField = new TextFieldItem("Your PIN", 10, this, this);

        loginButton = new ContinueButton("Login", this);
        loginButton.label = "Login";
        forgotButton = new ContinueButton("Forgot Password", this);
    }

    protected void populateForm() {
        super.populateForm();
        // The form is rebuilt from scratch, so items do not pile up across repeated populates.
        clear();

        addText(message);
        usernameField.setText(AppState.getUsername());
        if (inputMode == 1) {
            addItemPadded(usernameField, 0, 5);
        }
        // A stored PIN is prefilled and masked. With none stored, the field keeps its current
        // mode.
        if (AppState.getPassword() != null) {
            pinField.setText(AppState.getPassword());
            pinField.setPasswordMode(true);
        }
        addItemPadded(pinField, 0, 5);
        addItem(loginButton);
        addItem(forgotButton);

        // Focus starts on the PIN field, which is also an action source in onAction.
        setFocus(pinField);
    }

    public void show(byte inputMode, String message, ScrollableScreen previous) {
        this.inputMode = inputMode;
        this.message = message;
        setPrevious(previous);
        super.open();
    }

    public void showNotify() {
        Twogo.instance.sendScreenState(5);
    }

    /**
     * Choice 0 sets the PIN field to input mode 2 and choice 1 makes it numeric. Other values
     * change nothing but still update the form.
     */
    public void applyChoice(byte choice) {
        if (choice == 0) {
            pinField.setInputMode((byte) 2);
        }
        else if (choice == 1) {
            pinField.setNumericMode(true);
        }

        update(false);
    }

    private boolean fieldsFilled() {
        if (pinField.getText().equals("") || usernameField.getText().equals("")) {
            return false;
        }
        return true;
    }

    public void onAction(FormItem item) {
        // Both the login button and an action from the PIN field start login, but only when
        // neither field is blank.
        if (item == loginButton || item == pinField) {
            if (!fieldsFilled()) {
                Twogo.alertBox.showAlert("Error", "Fields cannot be blank.", this);
                return;
            }

            AppState.soundMode = 'S';
            Twogo.instance.startLogin();
        } else if (item == forgotButton) {
                // The request carries the username stored in AppState by onTextCommitted.
                Twogo.connection.sendRequest("PR", AppState.getUsername());
            }
    }

    public void onTextCommitted(Object source, String text) {
        if (source == pinField) {
            AppState.setPassword(text);
            // An emptied PIN turns masking off, so new input shows as typed.
            if (text.length() == 0) {
                pinField.setPasswordMode(false);
            }
        } else if (source == usernameField) {
            AppState.setUsername(text);
        }
    }

    public void onTextCleared(Object c) {
    }
}
