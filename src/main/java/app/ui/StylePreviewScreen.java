/*
 * Shows a preview of a downloadable style and asks the server for it on confirmation. showPreview
 * fills the shared audioPlayer form with the style's title, a decoded image and three text lines,
 * keeps five record fields and displays profileStore. pause later sends those fields back with the
 * current id in an SPG request while a progress screen runs, so showPreview must come first.
 * resume clears popup mode and closes audioPlayer.
 */
package app.ui;

import javax.microedition.lcdui.Image;

public class StylePreviewScreen extends FormBase implements PromptHandler
{
    private String styleName;
    private String styleUrl;
    private String styleHash;
    private String styleVersion;
    private String styleKey;
    
    public StylePreviewScreen()
    {
        super("Talkio Stylez+", "stylez" + FormBase.SEPARATOR + "Stylez+", "stylez", Twogo.historyStore);
        return;
    }
    
    /**
     * Expects at least eleven entries: 2 is the title, 6 a Base64 image, 3 to 5 text lines, and 1
     * and 7 to 10 are kept for pause. A shorter array throws ArrayIndexOutOfBoundsException
     * partway through filling the form.
     */
    public void showPreview(final String[] array) {
        final String s = array[2];
        Twogo.audioPlayer.prepare("Talkio", "Preview of " + s + ":", null);
        Twogo.audioPlayer.setHandler((PromptHandler)Twogo.profileStore);
        final byte[] decode = Base64.decode(array[6]);
        // Image.createImage throws IllegalArgumentException if the decoded bytes are not an image,
        // which leaves the form partly filled and the fields unset.
        Twogo.audioPlayer.appendItem(new PictureItem(Image.createImage(decode, 0, decode.length)));
        Twogo.audioPlayer.showMessage("*Cost:* " + array[3]);
        Twogo.audioPlayer.showMessage("*Size:* " + array[4]);
        Twogo.audioPlayer.showMessage(array[5]);
        this.styleName = array[1];
        this.styleUrl = array[7];
        this.styleHash = array[8];
        this.styleVersion = array[9];
        this.styleKey = array[10];
        Twogo.profileStore.display();
        return;
    }
    
    @Override public void pause() {
        ScreenManager.showScreen(this);
        ProgressScreen.getInstance().show(6, "Downloading Style", Twogo.profileStore);
        // Request layout: the SPG tag, the five values saved by showPreview, then the current id
        // as text.
        final String[] stringArray = new String[7];
        stringArray[0] = "SPG";
        stringArray[1] = this.styleName;
        stringArray[2] = this.styleUrl;
        stringArray[3] = this.styleHash;
        stringArray[4] = this.styleVersion;
        stringArray[5] = this.styleKey;
        stringArray[6] = (Twogo.appSettings.getCurrentId() + "");
        Twogo.connection.sendArray(stringArray);
        return;
    }
    
    @Override public void resume() {
        this.setPopup(false);
        Twogo.audioPlayer.close();
        return;
    }
    
    @Override public String getConfirmLabel() {
        return "Save";
    }
    
    @Override public String getSubtitle() {
        return "Cancel";
    }
}
