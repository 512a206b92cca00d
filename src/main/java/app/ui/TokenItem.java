/*
 * Wraps text into lines that fit ItemListScreen.contentWidth in the error font and adds one
 * TokenItem per line to the given screen, in order.
 */
package app.ui;

/** Wraps text into Item rows. */
public class TokenItem extends RichText {

    public static void createItems(String txt, ItemListScreen dialog) {

        String[] lines = UiUtils.wrapText(txt, Layout.fontError, 0, ItemListScreen.contentWidth);

        TokenItem[] items = new TokenItem[lines.length];

        for (int i = 0; i < lines.length; i++) {
            items[i] = new TokenItem(lines[i], dialog);
            dialog.addItem(items[i]);
        }
    }

    protected TokenItem(String t, ItemListScreen dialog) {
        super(t, 0, dialog);
    }
}
