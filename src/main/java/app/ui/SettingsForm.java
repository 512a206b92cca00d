/*
 * Settings screen with one Yes/No field per alert flag and a volume choice. goBackNow copies the
 * current flags and volume into the fields and shows the screen. Any change copies every field
 * back into AppState.alertFlags, applies the volume, and saves through AppState.saveSettings.
 */
package app.ui;

public class SettingsForm extends BaseScreen implements ValueListener {

    ChoiceField volumeField;

    public SettingsForm() {
        super("Settings");

        // Created first but appended last, after the flag fields, so item i matches alertFlags[i].
        volumeField = new ChoiceField("Sound Volume:", this);
        for (int i = 0; i < AppState.alertFlags.length; i++) {
            ChoiceField field = new ChoiceField("", this);
            field.addTag("Yes");
            field.addTag("No");
            // Only the first field gets margin 1; each later one gets 8.
            if (i == 0) {
                appendWithMargins(field, 0, 1);
            } else {
                appendWithMargins(field, 0, 8);
            }

            // Labels follow alertFlags order; index 8 is the switch saveSettings mirrors on the
            // main menu.
            switch (i) {
                case 0:
                    field.setLabel("Friend Online");

                    break;

                case 1:
                    field.setLabel("New Private Msg");

                    break;

                case 2:
                    field.setLabel("New Room Msg");

                    break;

                case 3:
                    field.setLabel("New Share");

                    break;

                case 4:
                    field.setLabel("Msg in Window");

                    break;

                case 5:
                    field.setLabel("Error Occurs");

                    break;

                case 6:
                    field.setLabel("Invited to Chat");

                    break;

                case 7:
                    field.setLabel("Added as Friend");

                    break;

                case 8:
                    field.setLabel("Sounds On");

                    break;

                case 9:
                    field.setLabel("Vibrate");

                    break;
            }

        }

        volumeField.addTag("Soft");
        volumeField.addTag("Medium");
        volumeField.addTag("Loud");
        appendWithMargins(volumeField, 0, 8);
    }

    /**
     * Maps the volume to a band: up to 33 is Soft, 34 to 66 Medium, above 66 Loud. For example, 50
     * gives Medium.
     */
    private String getVolumeLabel() {
        String volumeLabel = null;
        int currentVolume = SoundPlayer.getVolume();
        if (currentVolume <= 33) {
            volumeLabel = "Soft";
        } else if (currentVolume > 33 && currentVolume <= 66) {
            volumeLabel = "Medium";
        } else if (currentVolume > 66) {
            volumeLabel = "Loud";
        }
        return volumeLabel;
    }

    /**
     * Sets 33, 66 or 99 for the three labels; any other label leaves the volume as it was.
     */
    private void applyVolume(String label) {

        if (label == "Soft") {
            SoundPlayer.setVolume(33);
        } else if (label == "Medium") {
            SoundPlayer.setVolume(66);
        } else if (label == "Loud") {
            SoundPlayer.setVolume(99);
        }
    }

    public void goBackNow() {

        for (int i = 0; i < AppState.alertFlags.length; i++) {
            ((ChoiceField) getItem(i)).setText(UiUtils.yesNo(AppState.alertFlags[i]));
        }
        volumeField.setText(getVolumeLabel());

        // Focus starts on the first flag each time the screen opens.
        setFocusIndex(0);

        setPreviousScreen(Twogo.settingsMenu);
        MainCanvas.setScreen(this);
    }

    /**
     * Re-reads every field rather than only the changed one, so each change rewrites all flags,
     * the volume and the stored settings.
     */
    public void onValueChanged(String newValue) {
        for (int i = 0; i < AppState.alertFlags.length; i++) {
            AppState.alertFlags[i] = UiUtils.isYes(((ChoiceField) getItem(i)).getText());
        }
        applyVolume(volumeField.getText());

        AppState.saveSettings();
    }
}
