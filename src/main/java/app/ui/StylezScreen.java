/*
 * Previews a style in the shared confirm dialog and requests its download. showPreview fills the
 * dialog from a data row: name at index 2, cost at 3, size at 4, text at 5 and a Base64 image at
 * 6. It also keeps indices 1 and 7 to 10 in fields. pause then makes this screen current, starts a
 * progress screen and sends an SPG array built from those fields plus the ctid setting. resume
 * leaves compact mode and closes the dialog.
 */
package app.ui;

import javax.microedition.lcdui.Image;

public class StylezScreen extends MenuScreen implements Pageable {
    private String styleId;
    private String fileName;
    private String checksum;
    private String fileKey;
    private String fileSize;

    public StylezScreen() {
        super("2go Stylez+", "stylez" + MenuScreen.SEPARATOR + "Stylez+", "stylez", Twogo.settingsMenu);
    }

    /**
     * data needs at least 11 entries. The image is decoded and built before any field is stored.
     */
    public void showPreview(String[] data) {
        String styleName = data[2];
        Twogo.confirmDialog.showConfirm("2go", "Preview of " + styleName + ":", null);
        Twogo.confirmDialog.setListener(Twogo.stylezScreen);
        byte[] imageBytes = Base64.decode(data[6]);
        Twogo.confirmDialog.addItem(new ImageItem(Image.createImage(imageBytes, 0, imageBytes.length)));
        Twogo.confirmDialog.showMessage("*Cost:* " + data[3]);
        Twogo.confirmDialog.showMessage("*Size:* " + data[4]);
        Twogo.confirmDialog.showMessage(data[5]);
        this.styleId = data[1];
        this.fileName = data[7];
        this.checksum = data[8];
        this.fileKey = data[9];
        this.fileSize = data[10];
        Twogo.stylezScreen.refreshMenu();
    }

    public void pause() {
        MainCanvas.setScreen(this);
        ProgressScreen.getInstance().start(6, "Downloading Style", Twogo.stylezScreen);
        Twogo.connection.sendArray(new String[]{"SPG", this.styleId, this.fileName, this.checksum, this.fileKey, this.fileSize, new StringBuffer().append(Twogo.settingsStore.getString("ctid")).append("").toString()});
    }

    public void resume() {
        setCompact(false);
        Twogo.confirmDialog.close();
    }

    public String getLabel() {
        return "Save";
    }

    public String getHint() {
        return "Cancel";
    }
}
