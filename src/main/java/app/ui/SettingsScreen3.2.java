/*
 * A settings form for text colour, rooms nickname, live edit, text size and message times. close
 * loads the current values from AppState into the items, focuses the colour choice, sets
 * Twogo.historyStore as the parent and shows the form. goBack writes the selections back into
 * AppState, sends session info and only then leaves. The values pass through AppState members as
 * named: the colour through get/setUnreadCount, the size through get/setThemeIndex, times through
 * flagC, live edit through isReady and setCanShow.
 */
package app.ui;

public class SettingsScreen3 extends BaseForm implements TextListener {
	
	private ChoiceItem textColour;
    private ChoiceItem textSize;
    private ChoiceItem showTimes;
    private ChoiceItem liveEdit;
    private TextFieldItem roomsNickname;
    
    public SettingsScreen3 () {
    	super("Settings");
    	textColour = new ChoiceItem("Text Colour");
        for (int i=0; i < Constants.colorNames.length; i++)
        	textColour.addTag(Constants.colorNames[i]);
        addItem (textColour, 0, 8);
               
        roomsNickname = new TextFieldItem("Rooms Nickname:", 15, this, null);
        roomsNickname.setLabelVisible(true);
        addItem (roomsNickname, 0, 8);
        
        liveEdit = new ChoiceItem("Live Edit");
        liveEdit.addTag("Yes");
        liveEdit.addTag("No");
        addItem (liveEdit, 0, 8);
        
        textSize = new ChoiceItem("Text Size");
        textSize.addTag("Small");
        textSize.addTag("Medium");
        textSize.addTag("Large");
        addItem (textSize, 0, 8);
        
        showTimes = new ChoiceItem("Show Msg Times");
        showTimes.addTag("Yes");
        showTimes.addTag("No");
        addItem(showTimes, 0, 8);
    }
   
    public void close() {
    	// Both AppState values are used as array indices, so they must lie within colorNames and
    	// fontSizeNames.
    	textColour.setText(Constants.colorNames[AppState.getUnreadCount()]);
    	textSize.setText(Constants.fontSizeNames[AppState.getThemeIndex()]);
        // Yes/No options are shown by text and read back by comparing with "Yes", so they must
        // match the tag strings exactly.
        showTimes.setText(AppState.flagC ? "Yes" : "No");
        liveEdit.setText(AppState.isReady() ? "Yes" : "No");
        roomsNickname.setText(AppState.pendingText);
        focusItem(textColour);
        setParent(Twogo.historyStore); 
        MainCanvas.showScreen(this);
    }
    
    protected void goBack() {
        // Values are stored before sendSessionInfo so it sees the new settings; super.goBack comes
        // last.
        AppState.setUnreadCount(textColour.getSelectedIndex());
        AppState.flagC = showTimes.getText().equals("Yes");
    	AppState.setThemeIndex(textSize.getSelectedIndex());
        AppState.pendingText = roomsNickname.getText();
        AppState.setCanShow(liveEdit.getText().equals("Yes"));
        Twogo.instance.sendSessionInfo();
        super.goBack();
    }

    public void show(Object item) {
    }
    
    public void append2(Object item, String reason) {
    }
}
