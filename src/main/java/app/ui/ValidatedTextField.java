/*
 * A text field that has a listener check its value and shows the outcome as an icon and, while
 * focused, as wrapped message lines. An edit marks the value as pending. The periodic run method,
 * reaching the length limit, or inserted text then asks the listener to check it. The listener
 * answers through setValue. The field has two heights, a plain one and a taller row height that
 * includes the messages, and the screen is told whenever it switches between them.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;

public class ValidatedTextField extends TextItem implements KeyHandler, Runnable {
   private String title;
   /**
    * The states are -3 empty, -1 edited and waiting, -2 sent for checking, and 0 or 1 as answers
    * given to setValue. Only 1 counts as valid.
    */
   private byte validationState;
   private String[] errorLines;
   /**
    * Counts run calls since the last edit. It is reset by edits, by clear and when run sends a
    * request.
    */
   private int idleTicks;
   private FormListener2 validationListener;
   /**
    * Row height including the message lines. The value -1 means stale, and getRowHeight then
    * recomputes it.
    */
   private int cachedHeight;

   public ValidatedTextField(String title, String caption, int maxLength, TextListener textListener, FormListener formListener, FormListener2 validationListener) {
      super(caption, maxLength, textListener, formListener);
      this.fieldWidth = ItemListScreen.contentWidth - 2 - 2;
      // Room is left for the status icon and its gaps, and the width is then capped to fit
      // maxLength wide letters. For example, with maxLength 10, a 'w' 8 pixels wide and no label,
      // the cap is 8 + 80 = 88, and the editor gets 80.
      this.fieldWidth = this.fieldWidth - (2 + ImageCache.icons[18].getWidth() + 2);
      int maxWidth = 8 + TextItem.font.charWidth('w') * maxLength + this.editor.getLabelWidth();
      this.fieldWidth = Math.min(this.fieldWidth, maxWidth);
      this.editor.setWidth(this.fieldWidth - 8);
      this.title = title;
      this.cachedHeight = -1;
      this.idleTicks = 0;
      this.validationListener = validationListener;
      this.validationState = -3;
      this.errorLines = null;
      Registry.register(this);
      Observers.schedule(this);
   }

   @Override
   protected void createEditor(int width) {
      this.editor = new TextBox2(TextItem.font, width, this);
   }

   @Override
   public void clear() {
      this.idleTicks = 0;
      this.validationState = -3;
      this.errorLines = null;
      super.clear();
   }

   @Override
   protected void resetHeight() {
      super.resetHeight();
      this.cachedHeight = -1;
   }

   @Override
   protected void updateHeight() {
      super.updateHeight();
      // This adds one font line plus two pixels. The row height then adds the messages and their
      // gaps, so two lines at font height 12 add 24 + 2 + 2 = 28.
      this.itemHeight = this.itemHeight + (TextItem.font.getHeight() + 2);
      this.cachedHeight = this.itemHeight;
      if (this.errorLines != null) {
         this.cachedHeight = this.cachedHeight + TextItem.font.getHeight() * this.errorLines.length;
         this.cachedHeight = this.cachedHeight + 2 * (this.errorLines.length - 1);
         this.cachedHeight += 2;
      }
   }

   public int getRowHeight() {
      if (this.cachedHeight == -1) {
         this.updateHeight();
      }

      return this.cachedHeight;
   }

   @Override
   public void paint(Graphics g, int width, int rowHeight, boolean focused) {
      int[] pos = new int[]{2, 2};
      if (this.label != null) {
         g.setFont(TextItem.font);
         g.setColor(Layout.textColor);
         g.drawString(this.label, pos[0], pos[1], 20);
         pos[1] = pos[1] + (TextItem.font.getHeight() + 2);
      }

      // Messages are drawn only while focused and only in an answered state, which matches the row
      // height used on focus.
      if (focused && this.errorLines != null && (this.validationState == 0 || this.validationState == 1)) {
         if (this.validationState == 1) {
            g.setColor(12182697);
         } else {
            g.setColor(16711680);
         }

         for (int line = 0; line < this.errorLines.length; line++) {
            g.drawString(this.errorLines[line], pos[0], pos[1], 20);
            pos[1] = pos[1] + TextItem.font.getHeight();
            if (line < this.errorLines.length - 1) {
               pos[1] = pos[1] + 2;
            }
         }

         pos[1] = pos[1] + 2;
      }

      int height = TextItem.font.getHeight();
      if (AppState.isReady()) {
         height = this.editor.getHeight();
      }

      switch (this.validationState) {
         case -3:
            this.icon = null;
            break;
         case -2:
         case -1:
            this.icon = ImageCache.icons[36];
            break;
         case 0:
            this.icon = ImageCache.icons[19];
            break;
         case 1:
            this.icon = ImageCache.icons[18];
            break;
      }

      if (this.icon != null) {
         // Because + binds tighter than >>, this is half of topPadding + height. Anchor 6
         // (VCENTER|LEFT) centres the icon beside the field box.
         int iconY = pos[1] + (this.topPadding + height >> 1);
         g.drawImage(this.icon, pos[0] + this.fieldWidth + 2, iconY, 6);
      }

      UiUtils.drawButton(g, focused, true, 3355443, pos[0], pos[1], this.fieldWidth, this.topPadding + height, TextItem.font, null);
      pos[1] += 4;
      if (AppState.isReady() && focused) {
         this.editor.drawModeLabel(g, pos[0] + this.fieldWidth - 2 - 2, pos[1]);
      }

      pos[0] += 4;
      g.setFont(TextItem.font);
      if (AppState.isReady()) {
         this.editor.paint(g, pos, Layout.textColor);
      } else {
         g.setColor(Layout.textColor);
         g.drawString(this.text, pos[0], pos[1], 20);
         pos[1] = pos[1] + TextItem.font.getHeight();
      }
   }

   /**
    * Growing to the row height on focus, and shrinking back in traverseOut, keeps the screen
    * layout in step with what paint draws.
    */
   public void onFocusGained() {
      super.onFocusGained();
      this.screen.onItemResized(this, this.getHeight(), this.getRowHeight());
   }

   @Override
   public void traverseOut() {
      super.traverseOut();
      this.screen.onItemResized(this, this.getRowHeight(), this.getHeight());
   }

   public void run() {
      // Ticks count only while the screen is shown or not yet set. At the second tick after an
      // edit, a value still pending is sent for checking.
      if (this.screen == null || this.screen.isShown()) {
         this.idleTicks++;
         if (this.idleTicks >= 2 && this.validationState == -1) {
            this.idleTicks = 0;
            this.requestValidation();
         }
      }
   }

   private void requestValidation() {
      this.validationState = -2;
      this.validationListener.onAttributeAdded(this);
   }

   /**
    * Inserted text is sent for checking at once, without the idle delay.
    */
   @Override
   public void insertText(Object source, String text) {
      super.insertText(source, text);
      this.requestValidation();
   }

   @Override
   public void onTextChanged(Object source, String text) {
      super.onTextChanged(source, text);
      this.idleTicks = 0;
      if (text.length() == 0) {
         this.validationState = -3;
      } else {
         this.validationState = -1;
      }

      this.repaint();
      // Reaching the length limit sends the value immediately rather than waiting for idle ticks.
      if (text.length() == this.maxLength) {
         this.requestValidation();
      }
   }

   public void setValue(byte state, String message) {
      this.validationState = state;
      if (message != null && !message.equals("")) {
         this.errorLines = UiUtils.wrapText(message, TextItem.font, 2, MainCanvas.screenWidth - 2);
      } else {
         this.errorLines = null;
      }

      // Old and new heights use the measure that matches the current focus, so the screen resizes
      // the row it actually shows. resetHeight between the two forces a fresh value.
      boolean focused = this.screen.getFocusItem() == this;
      int oldHeight = focused ? this.getRowHeight() : this.getHeight();
      this.resetHeight();
      int newHeight = focused ? this.getRowHeight() : this.getHeight();
      this.screen.onItemResized(this, oldHeight, newHeight);
      this.validationListener.onAttributeSet(this, this.isValid());
      this.repaint();
   }

   public boolean isValid() {
      return this.validationState == 1;
   }

   @Override
   public void setText(String text) {
      super.setText(text);
      // A value set directly drops any earlier result and shows no icon.
      this.validationState = -3;
   }

   public String getValue() {
      return this.text;
   }

   public String getKey() {
      return this.title;
   }
}
