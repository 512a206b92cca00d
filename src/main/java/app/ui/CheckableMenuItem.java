package app.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
A menu item that notifies a FormListener when used and can show a check mark
*/
public class CheckableMenuItem extends MenuItem implements ActionHandler {
  
  private boolean checked;
  protected FormListener listener;
  
  public CheckableMenuItem(String label, Image icon, FormListener listener) {
    super(label, -1, icon);
    // The label doubles as the tag and the action label, replacing the "Menu" label set by
    // MenuItem.
    addTag(label);
    this.label = label;
    this.listener = listener;
  }
  
  /**
  Construct a CheckableMenuItem that can display a check mark
  */
  public CheckableMenuItem(String name, Image icon, boolean checked, FormListener listener) {
    super(name, -1, icon);
    addTag(name);
    this.label = name;
    this.checked = checked;
    this.listener = listener;
  }
  
  /**
  Construct a CheckableMenuItem whose label differs from its displayed text
  */
  public CheckableMenuItem(String name, String actionLabel, Image icon, FormListener listener) {
    super(name, -1, icon);
    addTag(name);
    // Label holds the action value that listeners read, while name is what gets shown.
    this.label = actionLabel;
    this.listener = listener;
  }
  
  public boolean isChecked() {
    return checked;
  }
  
  public void setChecked(boolean checked) {
    this.checked = checked;
  }

  public void paint(Graphics g, int width, int rowHeight, boolean highlight) {
    super.paint(g, width, rowHeight, highlight);
    if(checked) {
      // Uses centerY, which is only set after measure(), so getHeight must be called before paint.
      g.drawImage(ImageCache.icons[10], width - 5, centerY, Graphics.RIGHT | Graphics.VCENTER);
    }
  }

  public void onFocusGained() {
    super.onFocusGained();
    // Makes this item the owning screen's action listener whenever it gains focus.
    screen.setActionListener(this);
  }
  
  public void onCommand(String action) {
    listener.onAction(this);
  }
  
  public void onSelect() {
    listener.onAction(this);
  }
}
