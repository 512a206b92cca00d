package app.ui;

public class AddFriendsScreen extends BaseForm implements ItemActionListener,
        MenuListener {

    public static char separator;

	static {
		Static.regClass(38);
		initStatics();
	}

    public static void initStatics() {
        instance = new AddFriendsScreen();
        separator = "\u0003".charAt(0);
    }
    
    public static void clears() {
    	instance = null;
    	separator = '\u0000';
    }
    
    private static AddFriendsScreen instance;

    public static AddFriendsScreen getInstance() {
        if (instance == null)
            instance = new AddFriendsScreen();
        return instance;
    }
    private ContinueButton submitCommand;

    private AddFriendsScreen() {
        super("Add Friends");
        submitCommand = new ContinueButton("Submit", this);
    }

    public void open() {
        clear();
	    setBusy(true);
        setParent(GameCanvas.getActiveScreen());
        
        ContactList.loadContacts();
        if (ContactList.size() == 0) {
            goBack();
            GameMidlet.messageBox.showMessage("Add Friends",
                    "2go was unable to find any friends on your SIM or Phone. Please try add a friend by mobile number instead.  ",
					GameMidlet.alertHelper);
            return;
        }

        ChoiceItem2.addItemsFrom("Select some friends from your phonebook who you would like to add/invite:", this);
        for (int i = 0; i < ContactList.size(); i++) {
            FormItem fi = new ToggleItem(ContactList.getName(i));
            fi.addTag("Submit");
            appendItem(fi);
        }
        appendItem(submitCommand);
	    setBusy(false);
        GameCanvas.showScreen(this);
    }

    public void onAction(FormItem item) {
        if (item == submitCommand) {

            StringBuffer message = new StringBuffer("UIP");
            for (int i = 0; i < size(); i++) {
                FormItem candidate = getItem(i);
                boolean selected = false;
                if (candidate instanceof ToggleItem)
                    selected = ((ToggleItem) candidate).isChecked();
                if (selected) {
                    message.append(GameMidlet.connection.getDelimiter());
                    message.append(candidate.text);
                    message.append(separator);
                    message.append(ContactList.getPhoneByName(candidate.text));
                }
            }

            GameMidlet.connection.sendMessage(message.toString());
            goBack();
        }
    }

    public void onCommand(String c) {
            onDefaultAction();
    }

    public void onDefaultAction() {
        onAction(submitCommand);
    }
    
}
