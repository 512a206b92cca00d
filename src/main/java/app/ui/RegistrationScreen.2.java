/*
 * Sign-up form for new users. Submit calls proceed(), which stores the username and PIN in
 * AppState and sends all values as one REGS field list. The server's answer arrives through
 * onError or onSuccess, and both clear the submitting flag; onSuccess also saves the credentials
 * and moves on to the startup screens. setLocations fills the location list, taking it off the
 * form while no options exist and putting it back once they arrive.
 */
package app.ui;

public class RegistrationScreen extends BaseForm implements ItemActionListener,
		EntryCollector {

	private ValidatingTextField firstNameField, lastNameField, usernameField,
			pinField, schoolField;

	private ValueChoiceItem genderChoice, locationChoice;

	private DateField birthdayField;

	/**
	 * True while the location choice is off the form awaiting options; proceed then sends an empty
	 * location value.
	 */
	private boolean locationLoading;

	ContinueButton submitCommand;

	public RegistrationScreen() {
		super("Talkbox");

		showTitle = false;
		setHeader("Please enter your details.");

		// firstname and last name fields
		firstNameField = new ValidatingTextField("firstName", "First Name", 35,
				null, null, this);
		((TextFieldItem) firstNameField).setTransformOff(true);
		((TextFieldItem) firstNameField).setTitleCase(true);
		appendItem(firstNameField);

		lastNameField = new ValidatingTextField("lastName", "Last Name", 35,
				null, null, this);
		((TextFieldItem) lastNameField).setTransformOff(true);
		((TextFieldItem) lastNameField).setTitleCase(true);
		appendItem(lastNameField);

		usernameField = new ValidatingTextField("username",
				"Choose a Username", 12, null, null, this);
		((TextFieldItem) usernameField).setTransformOn(true);
		appendItem(usernameField);

		// pin code field
		pinField = new ValidatingTextField("pin", "Choose a 4 digit PIN", 4,
				null, null, this);
		((TextFieldItem) pinField).setNumericMode(true);
		appendItem(pinField);

		// gender field
		genderChoice = new ValueChoiceItem("Your Gender");
		genderChoice.addOption("Female", "F");
		genderChoice.addOption("Male", "M");
		appendItem(genderChoice);

		// birthday
		birthdayField = new DateField("birthday", "Birthday", this);
		appendItem(birthdayField);

		// location
		locationLoading = false;
		locationChoice = new ValueChoiceItem("Location");
		appendItem(locationChoice);

		// school field
		schoolField = new ValidatingTextField("schooluniversitywork",
				"School, Work or Uni", 50, null, null, this);
		appendItem(schoolField);

		submitCommand = new ContinueButton("Submit", this);
		appendItem(submitCommand);
	}

	protected void onInit() {
		super.onInit();
		focusItem(firstNameField);
	}

	public void showNotify() {
		// Reports screen state 4 to the app each time this screen becomes visible.
		GameMidlet.instance.sendScreenState(4);
	}

	public void onAction(FormItem src) {
		if (src == submitCommand)
			proceed();
	}

	/** Sends registration details to server */
	private void proceed() {
		// These are set before the field array is built because the array reads the username and
		// password back from AppState.
		AppState.setUsername(((TextFieldItem) usernameField).getText());
		AppState.setPassword(((TextFieldItem) pinField).getText());

		// get values from fields
		String[] fields = { "REGS", "", AppState.getNickname(),

		AppState.getUsername(),

		firstNameField.getValue(),

		lastNameField.getValue(),

		genderChoice.getSelectedValue(),

		birthdayField.getValue(), locationLoading ? "" :

				locationChoice.getSelectedValue(),

				((TextFieldItem) schoolField).getText(),

				AppState.getPassword() };

		// send fields to server
		GameMidlet.connection.sendFields(fields);
		// Marks a request in flight until onError or onSuccess clears it.
		submitting = true;
		repaint();
	}

	/**
	 * Fills the location choice with the given options, or hides it while
	 * the list is still empty.
	 */
	public void setLocations(String[] ids, String[] names) {
		// is first time?
		if (ids.length == 0 && !locationLoading) {
			// The first empty list removes the choice and sets the flag. A later empty list takes
			// the else branch: it clears the flag and puts an empty choice back on the form.
			locationLoading = true;
			removeItem(locationChoice, true); // remove when loading
		} else {
			// adjust the location choice item
			locationChoice.reset();
			// names must hold at least as many entries as ids, or the loop throws.
			for (int i = 0; i < ids.length; ++i)
				locationChoice.addOption(ids[i], names[i]);

			// The choice is only reinserted if it was removed. The index check avoids adding it
			// twice, and placing it before the school field restores its original position.
			if (locationLoading) {
				locationLoading = false;

				// add to screen
				if (indexOfItem(locationChoice) == -1)
					insertItem(locationChoice, indexOfItem(schoolField));
			}
		}

		// Clears the busy state in every branch.
		setBusy(false);
	}

	public void onError(String errMessage) {
		this.submitting = false;
		// Passing this form as the alert's return screen keeps the entered values for correction.
		GameMidlet.alertBox.showAlert("Talkbox", errMessage, this);
	}

	public void onSuccess() {
		this.submitting = false;

		AppState.setUsername(((TextFieldItem) usernameField).getText());
		AppState.saveUsername();

		AppState.setPassword(((TextFieldItem) pinField).getText());
		AppState.savePassword();

		// Stores stage 4 before handing control to the startup screen sequence.
		AppState.setStage((byte) 4);
		GameMidlet.instance.showStartupScreens();
	}

	public void addEntry(Entry entry) {
		// Each entry reported through this collector is forwarded to the server as soon as it
		// arrives.
		GameMidlet.sendFieldValue(entry);
	}

	/**
	 * Ignored here; only addEntry forwards values.
	 */
	public void addEntryOrUpdate(Entry entry, boolean isTimestampPosting) {
	}
}
