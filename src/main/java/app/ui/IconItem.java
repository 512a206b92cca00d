/*
 * Home-menu entry whose text and icon indexes come from the Strings tables for its id. It shows
 * focusIcon when unfocused and normalIcon when focused, except that the entry whose focus icon is
 * icons[30] shows the smiley for the current star level. A focus-icon index of -1 yields a
 * grayscale copy of the normal icon.
 */
package app.ui;

import javax.microedition.lcdui.Image;

/** Menu item with separate focused and unfocused icons. */
public class IconItem extends BaseItem {
    private Image normalIcon;
    private Image focusIcon;

    public IconItem(int id, ActionHandler h) {
        super(Strings.homeMenuItems[id], -1, null, h);
        int fg = Strings.homeMenuIcons[id];

        normalIcon = ImageCache.icons[Strings.homeMenuOrder[id]];

        if (fg != -1) {
            this.focusIcon = ImageCache.icons[fg];
        } else {
            this.focusIcon = ImageCache.toGrayscale(normalIcon);
        }

        icon = focusIcon;

        label = "Select";

        addTag(text);
    }

    public void traverseOut() {
        super.traverseOut();
        icon = this.focusIcon;
    }

    public void onFocusGained() {
        super.onFocusGained();

        if (focusIcon == ImageCache.icons[30]) {
            icon = ImageCache.smileys[AppState.starLevel];
        }
        else {
            icon = normalIcon;
        }
    }
}
