/**
 * Shows one Yes/No choice per AppState alert flag plus a three-step volume choice, and writes
 * every value back whenever any choice changes. The alert choices are appended first, so item i
 * corresponds to alertFlags[i]. refreshItems copies the current state into the items before
 * showing the form.
 */
public class SettingsForm extends BaseForm implements ChoiceListener {
    
    ChoiceItem volumeChoice;


    public SettingsForm() {
        super("Settings");

        volumeChoice = new ChoiceItem("Sound Volume:", this);
        
        // AppState.alertFlags must exist when this form is built. Its ten entries line up with the
        // labels in the switch below.
        for (int i = 0; i < AppState.alertFlags.length; i++) {
            final ChoiceItem choice = new ChoiceItem("", this);
            choice.addTag("Yes");
            choice.addTag("No");
            if (i == 0) {
                // Positions matter: refreshItems and onValueChanged read item i as flag i, so
                // nothing may be appended before these items.
                appendWithMargins(choice, 0, 1);
            } else {
                appendWithMargins(choice, 0, 8);
            }

            switch (i) {
            case 0:
                choice.setLabel("Friend Online");
                break;
            case 1:
                choice.setLabel("New Private Msg");
                break;
            case 2:
                choice.setLabel("New Room Msg");
                break;
            case 3:
                choice.setLabel("New Share");
                break;
            case 4:
                choice.setLabel("Msg in Window");
                break;
            case 5:
                choice.setLabel("Error Occurs");
                break;
            case 6:
                choice.setLabel("Invited to Chat");
                break;
            case 7:
                choice.setLabel("Added as Friend");
                break;
            case 8:
                choice.setLabel("Sounds On");
                break;
            case 9:
                choice.setLabel("Vibrate");
                break;
            }
        }

        volumeChoice.addTag("Soft");
        volumeChoice.addTag("Medium");
        volumeChoice.addTag("Loud");
        
        appendWithMargins(volumeChoice, 0, 8);
    }


    private String getVolumeLabel() {
        final int volume = MidiPlayer.getVolume();
        // Up to 33 is Soft, 34 to 66 is Medium, and above 66 is Loud; for example, the default 66
        // shows Medium.
        if (volume <= 33) {
            return "Soft";
        } else if (volume > 33 && volume <= 66) {
            return "Medium";
        } else if (volume > 66) {
            return "Loud";
        }
        return null;
    }

    private void applyVolume(String newVolume) {
		// Each label sets the top of its own range, so showing the form and saving without changes
		// keeps the same label.
		if (newVolume == "Soft") {
	        MidiPlayer.setVolume(33);
		} else if (newVolume == "Medium") {
            MidiPlayer.setVolume(66);
		} else if (newVolume == "Loud") {
            MidiPlayer.setVolume(99);
		}
    }

    ////////////////////////////////////////////////
    //  Public
    ////////////////////////////////////////////////

    public void refreshItems() {
        for (int i = 0; i < AppState.alertFlags.length; i++) {
            final ChoiceItem choice = (ChoiceItem)getItem(i);
            choice.setText(UiUtil.yesNo(AppState.alertFlags[i]));
        }
        volumeChoice.setText(getVolumeLabel());
        
        // Selection goes back to the first alert choice each time the form is shown.
        selectIndex(0);
		// Back returns to the settings menu.
		this.setNextScreen(Twogo.settingsMenu);
        GameCanvas.showScreen(this);
    }


    public void onValueChanged(String choice) {
        // Any single change rereads every choice and then saves all settings, including theme,
        // style and volume.
        for (int i = 0; i < AppState.alertFlags.length; i++) {
            AppState.alertFlags[i] = UiUtil.isYes(((ChoiceItem)getItem(i)).getText());
        }
        applyVolume(volumeChoice.getText());
        AppState.saveSettings();
    }


}
