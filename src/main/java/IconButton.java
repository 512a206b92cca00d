/*
 * A menu button whose label and icons come from the Constants tables at the given index, using a
 * grayscale copy when no focus icon is listed (-1). It starts showing the focus icon and returns
 * to it on traverseOut. On focus change it shows the normal icon, or frame AppState.pendingId when
 * the focus icon is icons[30].
 */
import javax.microedition.lcdui.Image;

/**
 * Menu button that swaps its icon when focus changes.
 */
public class IconButton extends BaseItem {

   private Image normalIcon;

   private Image focusIcon;


   public IconButton(final int index, MenuListener listener) {
      super(Constants.menuLabels[index], -1, null, listener);

      final int f = Constants.menuFocusIcons[index];
      normalIcon = ImageCache.icons[Constants.menuIcons[index]];
      if (f == -1) {
         focusIcon = ImageCache.toGrayscale(normalIcon);

      } else {
         focusIcon = ImageCache.icons[f];
      }
      icon = focusIcon;
      label = "Select";
      addTag(text);
   }

   public void traverseOut() {
      super.traverseOut();
      icon = focusIcon;
   }

   public void onFocusChanged() {
      super.onFocusChanged();
      if (focusIcon == ImageCache.icons[30]) {
         icon = ImageCache.frames[AppState.pendingId];
      } else {
         icon = normalIcon;
      }
   }

}
