/*
 * Lists star levels as icon menu items, one per rank name except the last two, each with the
 * smiley at the same index. Actions do nothing.
 */
package app.ui;

public class StarLevelsScreen extends BaseScreen implements FormListener {

    public StarLevelsScreen() {
        super("Chatter Stars");
        TokenItem.createItems("Chatter Star Levels:", this);

        // Seven rank names would give five items, indices 0 to 4.
        for (int i = 0; i < Strings.rankNames.length - 2; i++) {
            addItem(new CheckableMenuItem(Strings.rankNames[i], "", ImageCache.smileys[i], this));
        }
    }

    protected void onBeforeBack() {
        super.onBeforeBack();
        setPreviousScreen(MainCanvas.getScreen());
    }

    public void onAction(final Item item) {
    }
}
