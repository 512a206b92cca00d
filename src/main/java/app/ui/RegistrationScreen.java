/*
 * A sign-up form collects name, username, PIN, gender, birthday, location and school, and sends
 * them in one REGS array. It then stays modal until a reply arrives. setLocations fills the
 * location choice, or takes it out of the form while the list is empty. showError ends the modal
 * state with an alert. onRegistered saves the credentials and moves on. onAttributeAdded forwards
 * single fields through Twogo.sendFieldValue as they are added.
 */
package app.ui;

public class RegistrationScreen extends BaseScreen implements FormListener, FormListener2 {

    private ValidatedTextField firstNameField;
    private ValidatedTextField lastNameField;
    private ValidatedTextField usernameField;
    private ValidatedTextField pinField;
    private ValueChoiceField genderField;
    private DateField birthdayField;
    private ValueChoiceField locationField;
    private ValidatedTextField schoolField;
    /**
     * True while locationField is out of the form after an empty location list; proceed then sends
     * an empty location.
     */
    private boolean locationLoading;
    Button submitButton;

    public RegistrationScreen() {
        super("Chatter");
        keysEnabled = false;
        showMessage("Please enter your details.");
        firstNameField = new ValidatedTextField("firstName", "First Name", 35, null, null, this);
        firstNameField.setFormattedMode(true);
        firstNameField.setCapitalized(true);
        addItem(firstNameField);

        lastNameField = new ValidatedTextField("lastName", "Last Name", 35, null, null, this);
        lastNameField.setFormattedMode(true);
        lastNameField.setCapitalized(true);
        addItem(lastNameField);

        usernameField = new ValidatedTextField("username", "Choose a Username", 12, null, null, this);
        usernameField.setDecimalMode(true);
        addItem(usernameField);
        pinField = new ValidatedTextField("pin", "Choose a 4 digit PIN", 4, null, null, this);
        pinField.setNumericMode(true);
        addItem(pinField);

        genderField = new ValueChoiceField("Your Gender");
        genderField.addOption("Female", "F");
        genderField.addOption("Male", "M");
        addItem(genderField);

        birthdayField = new DateField("birthday", "Birthday", this);
        addItem(birthdayField);

        locationLoading = false;
        locationField = new ValueChoiceField("Location");
        addItem(locationField);

        schoolField = new ValidatedTextField("schooluniversitywork", "School, Work or Uni", 50, null, null, this);
        addItem(schoolField);

        submitButton = new Button("Submit", this);
        addItem(submitButton);
    }

    protected void onBeforeBack() {
        super.onBeforeBack();
        focusItem(firstNameField);
    }

    public void showNotify() {
        Twogo.instance.sendScreenState(4);
    }

    public void onAction(final Item item) {
        if (item == submitButton) {
            proceed();
        }
    }

    private void proceed() {
        // Username and PIN go into AppState first because the array below reads them back through
        // the AppState getters.
        AppState.setUsername(usernameField.getText());
        AppState.setPassword(pinField.getText());

        // Positions are fixed by this literal: tag, an empty slot, nickname, username, first and
        // last name, gender code (F or M), birthday, location value, school, then the PIN last.
        String[] fieldValues = new String[]{
            "REGS",
            "",
            AppState.getNickname(),
            AppState.getUsername(),
            firstNameField.getValue(),
            lastNameField.getValue(),
            genderField.getSelectedValue(),
            birthdayField.getValue(),
            locationLoading ? "" : locationField.getSelectedValue(),
            schoolField.getText(),
            AppState.getPassword()
        };
        Twogo.connection.sendArray(fieldValues);
        // Stays modal until showError or onRegistered clears it.
        modal = true;
        repaint();
    }

    public void setLocations(String[] names, String[] options) {
        // Only the first empty list removes the field. A second empty list falls to the else
        // branch and just clears the options. Example: {} and then {"A","B"} first removes the
        // field, then adds two options and puts the field back.
        if (names.length == 0 && !locationLoading) {
            locationLoading = true;
            removeItem(locationField, true);
        } else {
            locationField.clearItems();
            for (int i = 0; i < names.length; i++) {
                locationField.addOption(names[i], options[i]);
            }
            if (locationLoading) {
                locationLoading = false;
                // The -1 check stops a second insert. indexOfItem(schoolField) puts the field back
                // just above the school field, where the constructor placed it.
                if (indexOfItem(locationField) == -1) {
                    insertItem(locationField, indexOfItem(schoolField));
                }
            }
        }
        setCompact(false);
    }

    public void showError(String msg) {
        modal = false;
        Twogo.alertPresenter.showWithScreen("Chatter", msg, this);
    }

    public void onRegistered() {
        modal = false;
        // A successful registration saves the username and PIN, and sets stage 4, before going on
        // to the startup screen.
        AppState.setUsername(usernameField.getText());
        AppState.saveUsername();
        AppState.setPassword(pinField.getText());
        AppState.savePassword();
        AppState.setStage((byte) 4);
        Twogo.instance.showStartupScreen();
    }

    /**
     * Each added field is sent at once; onAttributeSet ignores changes.
     */
    public void onAttributeAdded(KeyHandler field) {
        Twogo.sendFieldValue(field);
    }

    public void onAttributeSet(KeyHandler field, boolean valid) {
    }
}
