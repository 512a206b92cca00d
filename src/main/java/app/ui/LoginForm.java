package app.ui;

public final class LoginForm extends BaseScreen implements FormListener, TextListener {
    
    private byte inputMode;
    
    private TextItem usernameField;
    private TextItem pinField;

    private Button loginButton;
    private Button forgotButton;

    private String message;
    
    
    public LoginForm() {
        super ("Chatly Login");
        keysEnabled = false;
        inputMode = 1;
        message = "Please enter your Chatly details below:";
        usernameField = new TextItem("Your Username", 30, this, this);
        usernameField.setDecimalMode(true);
        pinField = new TextItem("Your PIN", 10, this, this);

        loginButton = new Button("Login", this);
        loginButton.label = "Login";
        forgotButton = new Button("Forgot Password", this);
    }


    /**
     * Rebuilds the form each time it is shown, prefilling username and stored PIN, masked.
     */
    protected void onBeforeBack() {
        super.onBeforeBack();
        clear();
        showMessage(message);

        usernameField.setText(AppState.getUsername());
        // Input mode 1 shows the username field; other modes show only the PIN field.
        if(inputMode == 1){appendWithMargins(usernameField, 0, 5);}

         if(AppState.getPassword() != null){
          pinField.setText(AppState.getPassword());
          pinField.setMasked(true);
          }
          appendWithMargins(pinField, 0, 5);

        addItem(loginButton);
        addItem(forgotButton);
        focusItem(pinField);
        
    }

   
    /**
     * Open the login form in specified input mode.
     *
     * @param inputMode    the input mode of the login form.
     * @param message      a message to display at the top of the login form.
     * @param returnScreen the screen for this form to return to.
     */
    public void open(byte inputMode, String message, ItemListScreen returnScreen) {
       this.inputMode = inputMode;
        this.message = message;
        setPreviousScreen(returnScreen);
        // Shows the form through the back path so that onBeforeBack rebuilds it.
        super.goBackNow();
    }
    
    
    public void showNotify() {
        Twogo.instance.sendScreenState(5);
    }


    /**
     * Adjusts how the PIN field accepts input.
     *
     * @param action the action to perform.
     */
    public void onPinAction(byte action) {
        // Action 0 switches the PIN editor style and action 1 switches it to numeric entry; other
        // values only reset compact mode.
        switch (action) {
            case 0: pinField.setEditorStyle((byte) 2); break;
            case 1: pinField.setNumericMode(true); break;
        }
        setCompact(false);
    }
    
    
    /**
     * Check whether the fields in the login form has valid input.
     *
     * @returns true if the username and pin fields are both filled in.
     */
    private boolean isInputValid() {
        if (pinField.getText().equals("") || usernameField.getText().equals("")) {
            return false;
        }
        return true;
    }
    
    
    public void onAction(Item sender) {
        // Pressing enter in the PIN field also triggers login.
        if (sender == loginButton || sender == pinField) {
            if(!isInputValid()){
                Twogo.alertPresenter.showWithScreen("Error","Fields cannot be blank.", this);
                return;
            }
            AppState.soundMode = 'S';
            Twogo.instance.startLogin();
        } else if (sender == forgotButton) {
            Twogo.connection.sendPair("PR",AppState.getUsername());
        }
    }
    
    /************************************************
     * TextListener Callbacks
     ************************************************/
    
    
    public void insertText(Object sender, String text) {
        if (sender == pinField) {
            
            // An empty PIN unmasks the field so the user sees it is blank.
            AppState.setPassword(text);
            if(text.length() == 0){
                pinField.setMasked(false);
            }
        } else if (sender == usernameField) {
            AppState.setUsername(text);
        }
    }
    public void reopen(Object sender) {
    }

     
    
}
