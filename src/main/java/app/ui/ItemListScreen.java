/*
 * Base class for screens that show Items stacked vertically, each held in a LayoutSlot, together
 * with a title bar, a soft-key bar and a pop-up command menu. computeLayout writes static geometry
 * that every screen shares, then calls relayout on each screen held in screenRegistry, which every
 * constructor joins. Each slot keeps an unscrolled baseY and an on-screen posY. scrollBy moves
 * only posY, and the overflow checks compare posY with topLimit+topPadding and with
 * bottomLimit-bottomGap. Keys and taps pass through processKey and handlePointerClick to focus
 * moves, menu moves or ActionHandler callbacks, and paint draws the layers in a fixed order.
 */
package app.ui;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class ItemListScreen
{
  /**
   * Every constructed screen is appended here so a later computeLayout can relayout it. Nothing in
   * this class removes an entry; clears drops the whole Vector.
   */
  private static Vector screenRegistry;
  /**
   * Screen width less leftInset and the larger of sideMargin and leftInset; getItemWidth uses it
   * while a scroll thumb is shown.
   */
  public static int contentWidth;
  /**
   * Screen width less twice leftInset; it is the item width when no scroll thumb is shown.
   */
  public static int innerWidth;
  public static int viewHeight;
  public static String centerText;
  public static boolean isWide;
  public static boolean isLandscape;
  public static int titleBarHeightWithImage;
  public static int titleBarHeight;
  public static int softKeyTop;
  /**
   * When true and no center text is passed, the shared centerText is drawn between the soft-key
   * labels.
   */
  protected boolean showCenterLabel;
  protected String rightLabel;
  protected String menuLabel;
  protected boolean modal;
  protected boolean canGoBack;
  /**
   * When true, up and down move focus with focusNextSelectable and focusPreviousSelectable, which
   * can also land on rows that cannot take focus.
   */
  protected boolean skipCollapsed;
  /**
   * Pixels kept free above bottomLimit when checking whether a row overflows the bottom.
   */
  protected int bottomGap;
  protected String title;
  protected boolean hasTitleImage;
  protected static int topPadding;
  protected boolean menuOpen;
  /**
   * menuTopIndex..menuEndIndex (end exclusive) is the window of menu rows drawn. An end of 0 means
   * paintMenu works out the window again.
   */
  protected int menuTopIndex;
  protected int menuEndIndex;
  protected int menuSelectedIndex;
  protected static int sideMargin;
  protected static int rightEdge;
  protected static int leftInset;
  /**
   * Kept equal to bottomLimit - topLimit by both limit setters. The thumb height and offset below
   * are in pixels within this height.
   */
  protected int scrollBarHeight;
  protected int scrollThumbHeight;
  protected int scrollThumbOffset;
  protected Image titleImage;
  protected static Font itemFont;
  /**
   * Rebuilt on every paint by refreshMenuItems from the focused item's tags or from commands.
   */
  protected Vector menuItems;
  private ActionHandler commandListener;
  private int topLimit;
  private int bottomLimit;
  /**
   * One LayoutSlot per item, in display order; an index here is the focus index.
   */
  private Vector slots;
  public Vector commands;
  protected volatile int focusIndex;
  /**
   * Sum of the item heights and insert offsets; the thumb size is computed from it.
   */
  private int contentHeight;
  /**
   * saveFocus fills these three, and restoreFocus reads them to return to the same item and the
   * same on-screen position.
   */
  private int savedFocusY;
  private Item savedFocusItem;
  private int savedFocusIndex;
  private static Font titleFont;
  /**
   * Pop-up menu geometry, derived from the screen size and softKeyTop in computeLayout.
   */
  private static int popupHeight;
  private static int popupWidth;
  private static int popupX;
  private static int popupY;
  private static int popupCenterX;
  private static int popupVisibleRows;

  /**
   * Runs initStatics when the class loads, so the registry and fonts exist before a constructor or
   * computeLayout reads them.
   */
  static
  {
    Static.regClass(23);
    initStatics();
  }

  /**
   * Recomputes the layout for the canvas size with a new left inset.
   */
  public static void relayoutDefault(int leftInset)
  {
    computeLayout(MainCanvas.screenWidth, MainCanvas.screenHeight, leftInset);
  }

  /**
   * Recomputes the layout for a new size, keeping the current left inset.
   */
  public static void layoutSize(int screenWidth, int screenHeight)
  {
    computeLayout(screenWidth, screenHeight, leftInset);
  }

  /**
   * Integer arithmetic throughout. For a 240x320 screen with no inset: sideMargin 4, rightEdge
   * 236, contentWidth 236, innerWidth 240, popupWidth 216, popupX 12 and popupCenterX 120.
   * itemFont must be set, because it is read near the end.
   */
  protected static void computeLayout(int screenWidth, int screenHeight, int optionsWidth) {
    leftInset = optionsWidth;
    viewHeight = screenHeight;

    // Two percent of the width, but never less than 4 pixels.
    sideMargin = screenWidth * 2 / 100;
    sideMargin = Math.max(sideMargin, 4);

    rightEdge = screenWidth - sideMargin;

    contentWidth = screenWidth;
    contentWidth -= optionsWidth;
    contentWidth -= 0;
    // The larger of margin and inset is taken off a second time. An inset of 10 on a 240-wide
    // screen gives 240-10-10 = 220.
    contentWidth -= Math.max(sideMargin, optionsWidth);
    contentWidth -= 0;

    innerWidth = screenWidth - 0 - (optionsWidth * 2);

    // The picture size is set only while it is still negative, so only the first call with a
    // positive width fixes it.
    if ((screenWidth > 0) && (ImageCache.pictureSize < 0))
    {
      ImageCache.pictureSize = screenWidth * 14 / 100;
    }

    if (ImageCache.titleBarSkin == null)
    {
      titleBarHeight = Layout.fontAccent.getHeight() + 2;
    }
    else
      titleBarHeight = ImageCache.titleBarSkin.getHeight();

    // A title bar that shows an image is at least as tall as a picture.
    titleBarHeightWithImage = Math.max(titleBarHeight, ImageCache.pictureSize);

    if (ImageCache.softKeyBarSkin == null)
    {
      softKeyTop = viewHeight - Layout.fontBody.getHeight();
    }
    else
    {
      softKeyTop = viewHeight - ImageCache.softKeyBarSkin.getHeight();
    }

    // The soft-key line sits one pixel above the bar's skin or text height.
    softKeyTop -= 1;

    // 75 percent of the height plus 8. A 320-high screen gives 248.
    popupHeight = screenHeight * 75 / 100 + 8;

    popupWidth = screenWidth * 90 / 100;

    // Shift binds looser than minus, so this halves (screenWidth - popupWidth) and the popup is
    // centered.
    popupX = screenWidth - popupWidth >> 1;

    popupCenterX = (popupWidth >> 1) + popupX;

    // The popup ends 4 pixels above softKeyTop, so it depends on softKeyTop being computed first.
    popupY = softKeyTop - popupHeight - 4;

    // Rows that fit in the popup, less one for the header. A height of 248 with a 16-pixel font
    // gives 15 - 1 = 14.
    popupVisibleRows = popupHeight / itemFont.getHeight() - 1;

    // A square screen counts as portrait.
    if (screenWidth > screenHeight)
    {
      isWide = true;
      isLandscape = true;
    }
    else
    {
      isWide = false;
      isLandscape = false;
    }

    // BaseScreen.layout runs before each registered screen recomputes its limits against the new
    // softKeyTop.
    BaseScreen.layout(screenWidth, screenHeight, optionsWidth);
    for (int i = 0; i < screenRegistry.size(); i++)
      ((ItemListScreen)screenRegistry.elementAt(i)).relayout(screenWidth, screenHeight);
  }

  protected ItemListScreen()
  {
    this("");
  }

  /**
   * setTitleImage runs before setBottomLimit: it sets topLimit, and setBottomLimit then fixes
   * scrollBarHeight. Passing false means no item positions shift. The screen then registers itself
   * for later layout changes.
   */
  protected ItemListScreen(String title)
  {
    this.showCenterLabel = true;

    this.rightLabel = "";

    this.menuLabel = null;

    this.bottomGap = 1;

    this.menuOpen = false;

    this.savedFocusItem = null;

    this.title = title;
    this.slots = new Vector();

    this.canGoBack = true;
    this.skipCollapsed = false;

    setTitleImage(null, false);

    setBottomLimit(softKeyTop);

    screenRegistry.addElement(this);
  }

  /**
   * Both limit setters recompute scrollBarHeight from whichever limit was not changed, so the two
   * can be set in either order.
   */
  protected void setTopLimit(int topY)
  {
    this.topLimit = topY;

    this.scrollBarHeight = (getBottomLimit() - topY);
  }

  protected int getTopLimit()
  {
    return this.topLimit;
  }

  protected void setBottomLimit(int bottomY)
  {
    this.bottomLimit = bottomY;

    this.scrollBarHeight = (getBottomLimit() - this.topLimit);
  }

  protected int getBottomLimit()
  {
    return this.bottomLimit;
  }

  /**
   * A null or empty title is ignored, so the title cannot be cleared through this method.
   */
  public void setTitle(String title)
  {
    if ((title == null) || (title.equals(""))) {
      return;
    }
    this.title = title;

    repaint();
  }

  /**
   * The difference between the two title-bar heights is how far the items move when withImage is
   * true. With heights 18 and 34 the difference is 16. Removing the image moves every row up 16
   * pixels, and adding one moves them down 16, because shiftItemPositions subtracts its amount.
   */
  public void setTitleImage(Image titleImage, boolean withImage)
  {
    this.titleImage = titleImage;

    int delta = titleBarHeightWithImage - titleBarHeight;

    if (titleImage == null)
    {
      this.hasTitleImage = false;

      setTopLimit(titleBarHeight);

      if (withImage)
      {
        shiftItemPositions(0, delta);
      }

    }
    else
    {
      this.hasTitleImage = true;

      setTopLimit(titleBarHeightWithImage);

      if (withImage)
      {
        shiftItemsNegated(0, delta);
      }
    }
  }

  public String getTitle()
  {
    return this.title;
  }

  /**
   * The Vector is created on first use. A command equal to one already present is dropped.
   */
  public void addCommand(String command)
  {
    if (this.commands == null)
    {
      this.commands = new Vector(1);
    }

    if (this.commands.contains(command))
    {
      return;
    }

    this.commands.addElement(command);
  }

  public void removeCommand(String com)
  {
    if (this.commands != null)
    {
      this.commands.removeElement(com);
    }
  }

  /**
   * Leaves an empty Vector rather than null. refreshMenuItems then still picks it as the menu, and
   * the left soft key shows no label.
   */
  protected void clearCommands()
  {
    this.commands = new Vector();
  }

  protected void paintTitleBar(Graphics g)
  {
  }

  /**
   * Draws two gradient bands, the first half a body-font height tall and the second from there
   * down half a height plus 4. A divider line goes along y 0, then the labels are drawn.
   */
  public static final void paintChrome(Graphics g, String leftText, String rightText, String centerText, boolean showCenterText)
  {
    g.setFont(Layout.fontBody);

    UiUtils.drawGradientRect(g, 0, 0, MainCanvas.screenWidth, g.getFont().getHeight() >> 1, Layout.softKeyTopStartColor, Layout.softKeyTopEndColor);

    UiUtils.drawGradientRect(g, 0, g.getFont().getHeight() >> 1, MainCanvas.screenWidth, (g.getFont().getHeight() >> 1) + 4, Layout.softKeyBottomStartColor, Layout.softKeyBottomEndColor);

    g.setColor(Layout.softKeyLineColor);
    g.drawLine(0, 0, MainCanvas.screenWidth, 0);

    paintSoftKeyLabels(g, leftText, rightText, centerText, showCenterText);
  }

  /**
   * The origin is reset and then moved to the screen bottom. The anchors 36, 33 and 40 are BOTTOM
   * with LEFT, HCENTER and RIGHT, so the labels sit on the bottom edge.
   */
  protected static final void paintSoftKeyLabels(Graphics g, String leftSoftText, String rightSoftText, String centerSoftText, boolean showCenterText)
  {
    g.translate(-g.getTranslateX(), -g.getTranslateY());

    g.translate(0, MainCanvas.screenHeight);

    g.setFont(Layout.fontBody);
    g.setColor(Layout.softKeyTextColor);

    if (leftSoftText != null)
    {
      g.drawString(leftSoftText, 1, 0, 36);
    }

    if (centerSoftText != null)
    {
      g.drawString(centerSoftText, MainCanvas.centerX, 0, 33);
    }
    else if (showCenterText)
    {
      // The shared centerText is used only when no center text is passed and showCenterText is
      // true.
      g.drawString(centerText, MainCanvas.centerX, 0, 33);
    }

    if (rightSoftText != null)
    {
      g.drawString(rightSoftText, MainCanvas.screenWidth - 1, 0, 40);
    }
  }

  /**
   * On a screen that is not modal, a focused InputHandler supplies both labels. Otherwise the
   * right label is "Cancel" while the menu is open, or else rightLabel. The left label, in order
   * of preference, is "Select", menuLabel, the focused item's label, the only menu entry, then
   * "Menu".
   */
  protected void paintBottomBar(Graphics g)
  {
    String leftSoftText = null;
    String rightSoftText = null;

    if ((!this.modal) && ((getFocusItem() instanceof InputHandler)))
    {
      InputHandler im = (InputHandler)getFocusItem();

      paintLabels(g, im.getLeftLabel(), im.getRightLabel());

      return;
    }

    if (this.menuOpen)
    {
      rightSoftText = "Cancel";
    }
    else
    {
      rightSoftText = this.rightLabel;
    }

    // Modal screens that are not a BaseForm show only the right label.
    if ((this.modal) && (!(this instanceof BaseForm)))
    {
      paintLabels(g, null, rightSoftText);

      return;
    }

    if (this.menuItems == null)
    {
      paintLabels(g, null, rightSoftText);
    }
    else
    {
      if (this.menuOpen)
      {
        leftSoftText = "Select";
      }
      else if (this.menuLabel != null)
      {
        leftSoftText = this.menuLabel;
      }
      else if ((getItem(this.focusIndex) != null) && (getItem(this.focusIndex).label != null))
      {
        leftSoftText = getItem(this.focusIndex).label;
      }
      else if (this.menuItems.size() == 1)
      {
        leftSoftText = (String)this.menuItems.elementAt(0);
      }
      else if (this.menuItems.size() > 1)
      {
        leftSoftText = "Menu";
      }

      drawBar(g, leftSoftText, rightSoftText, null, this.showCenterLabel);
    }
  }

  protected final void paintLabels(Graphics g, String leftText, String rightText)
  {
    drawBar(g, leftText, rightText, null, false);
  }

  protected abstract void drawBar(Graphics g, String leftSoftText, String rightSoftText, String centerSoftText, boolean showCenterText);

  /**
   * Draws the shadow, border and background, then a header band with the focused item's hint or
   * text, or the screen title, followed by a colon. Below that come the rows from menuTopIndex to
   * menuEndIndex, and an arrow wherever rows lie above or below the window.
   */
  private final void paintMenu(Graphics g)
  {
    g.translate(-g.getTranslateX(), -g.getTranslateY());

    g.setColor(Layout.borderShadowColor);
    g.drawRoundRect(popupX - 2, popupY - 2, popupWidth + 3, popupHeight + 3, 2, 2);

    g.setColor(Layout.borderColor);
    g.drawRoundRect(popupX - 1, popupY - 1, popupWidth + 1, popupHeight + 1, 2, 2);

    g.setColor(Layout.backgroundColor);
    g.fillRect(popupX, popupY, popupWidth, popupHeight);

    // A window end of 0 is set here to the smaller of the item count and popupVisibleRows. With 20
    // items and 14 rows, the window becomes 0..14.
    if (this.menuEndIndex == 0)
    {
      if (this.menuItems.size() <= popupVisibleRows)
      {
        this.menuEndIndex = this.menuItems.size();
      }
      else
      {
        this.menuEndIndex = popupVisibleRows;
      }

    }

    g.setColor(3355443);
    g.fillRect(popupX, popupY, popupWidth, titleFont.getHeight() + 4);

    g.setColor(Layout.popupTextColor);
    g.setFont(titleFont);

    if (getFocusItem() == null)
    {
      g.drawString(this.title + ":", popupX + 2, popupY, 20);
    }
    else if (getFocusItem().hint != null)
    {
      g.drawString(getFocusItem().hint + ":", popupX + 2, popupY, 20);
    }
    else if (getFocusItem().text != null)
    {
      g.drawString(getFocusItem().text + ":", popupX + 2, popupY, 20);
    }
    else
    {
      g.drawString(this.title + ":", popupX + 2, popupY, 20);
    }

    g.setFont(itemFont);

    int i = 0;
    // The row counter i advances only for non-null entries, so a null entry takes no row.
    for (int q = this.menuTopIndex; q < this.menuEndIndex; q++)
    {
      int itemY = popupY + titleFont.getHeight() + 4 + i * itemFont.getHeight();

      String s = (String)this.menuItems.elementAt(q);

      if (s != null)
      {
        if (this.menuSelectedIndex == q)
        {
          int strHalf = itemFont.stringWidth(s) >> 1;

          g.setColor(Layout.menuSelectionColor);
          // The highlight is centered on popupCenterX and is 4 pixels wider than the text.
          g.fillRoundRect(popupCenterX - strHalf - 2, itemY, strHalf + strHalf + 4, itemFont.getHeight(), 2, 2);

          g.setColor(Layout.menuSelectedTextColor);

        }
        else
        {
          g.setColor(Layout.popupTextColor);
        }

        g.drawString(s, popupCenterX, itemY, 17);

        i++;
      }
    }
    int y;
    g.setColor(Layout.menuArrowColor);

    // The up arrow appears once the window has scrolled; the down arrow appears while items remain
    // below the window end.
    if (this.menuTopIndex != 0)
    {
      y = popupY + itemFont.getHeight();

      UiUtils.fillWedgeUp(g, popupCenterX - 4, popupCenterX + 4, y, 4);
    }

    if (this.menuEndIndex < this.menuItems.size())
    {
      y = popupY + popupHeight - 4;

      UiUtils.fillWedgeDown(g, popupCenterX - 4, popupCenterX + 4, y, 4);
    }
  }

  public void openMenu()
  {
    openMenuAt(0);
  }

  /**
   * Does nothing without menu items. The window restarts at the top, and the next paint works out
   * its end.
   */
  public void openMenuAt(int i)
  {
    if ((this.menuItems == null) || (this.menuItems.size() < 1))
    {
      return;
    }

    this.menuOpen = true;
    this.menuSelectedIndex = i;

    this.menuTopIndex = 0;
    this.menuEndIndex = 0;

    repaint();
  }

  /**
   * Moves the selection down and slides the window one row when the selection passes its end. With
   * 20 items and window 0..14, selecting 14 gives window 1..15. From the last item it wraps to
   * item 0 and resets the window.
   */
  protected void menuNext()
  {
    if (this.menuSelectedIndex + 1 < this.menuItems.size())
    {
      this.menuSelectedIndex += 1;

      if (this.menuSelectedIndex >= this.menuEndIndex)
      {
        this.menuTopIndex += 1;
        this.menuEndIndex += 1;
      }
    }
    else
    {
      this.menuEndIndex = 0;
      this.menuTopIndex = 0;
      this.menuSelectedIndex = 0;
    }

    repaint();
  }

  /**
   * Moves the selection up and slides the window when it goes above the top. From item 0 it wraps
   * to the last item and keeps the window size: with 20 items and window 0..14, it becomes 6..20
   * with item 19 selected.
   */
  protected void menuPrevious()
  {
    if (this.menuSelectedIndex > 0)
    {
      this.menuSelectedIndex -= 1;

      if (this.menuSelectedIndex < this.menuTopIndex)
      {
        this.menuTopIndex -= 1;
        this.menuEndIndex -= 1;
      }
    }
    else
    {
      int amount = this.menuEndIndex - this.menuTopIndex;

      this.menuEndIndex = this.menuItems.size();
      this.menuSelectedIndex = (this.menuItems.size() - 1);

      this.menuTopIndex = Math.max(this.menuEndIndex - amount, 0);
    }

    repaint();
  }

  public Item getFocusItem()
  {
    return getItem(this.focusIndex);
  }

  /**
   * An index outside the list gives null rather than an exception.
   */
  public Item getItem(int index)
  {
    if (index < 0) {
      return null;
    }
    if (index >= this.slots.size()) {
      return null;
    }
    return getEntry(index).item;
  }

  protected LayoutSlot getEntry(int index)
  {
    return (LayoutSlot)this.slots.elementAt(index);
  }

  /**
   * label must not be null, because equals is called on it. The first item whose text matches
   * wins.
   */
  public Item findItem(String label)
  {
    for (int a = 0; a < size(); a++)
    {
      if (label.equals(getItem(a).text))
      {
        return getItem(a);
      }
    }

    return null;
  }

  /**
   * Thumb height is the visible fraction of the content, as a percentage of scrollBarHeight. A
   * visible height of 270 with content 540 gives 50, so a 270 bar gets a 135 thumb. Content that
   * fits gives 0, which hides the scroll bar and switches getItemWidth to innerWidth. Zero content
   * leaves the old value.
   */
  protected void updateScrollBar()
  {
    if (this.contentHeight == 0)
    {
      return;
    }

    this.scrollThumbHeight = ((getBottomLimit() - getTopLimit()) * 100 / this.contentHeight);

    if (this.scrollThumbHeight >= 100)
    {
      this.scrollThumbHeight = 0;
    }

    this.scrollThumbHeight = (this.scrollThumbHeight * this.scrollBarHeight / 100);
  }

  /**
   * A null entry leaves the thumb offset unchanged.
   */
  protected void updateScrollTarget(LayoutSlot entry)
  {
    if (entry == null)
    {
      return;
    }

    // Percent of the content scrolled past, scaled to the track left over after the thumb. For
    // example, baseY 130, top 30, padding 0 and contentHeight 400 give 25; with a bar of 200 and a
    // thumb of 40, the target is 25*160/100 = 40 pixels.
    this.scrollThumbOffset = ((entry.baseY - this.topLimit - topPadding) * 100 / this.contentHeight);

    this.scrollThumbOffset = (this.scrollThumbOffset * (this.scrollBarHeight - this.scrollThumbHeight) / 100);
  }

  /**
   * The first tap on an item focuses it. A tap on the focused item goes to a PositionListener with
   * item-relative coordinates, or else acts as FIRE on the left soft key.
   */
  protected void dispatchPointer(Item item, int iX, int iY)
  {
    if (indexOfItem(item) != this.focusIndex)
    {
      focusItem(item);
    }
    else if ((item instanceof PositionListener))
    {
      ((PositionListener)item).onPosition(iX, iY);
    }
    else
    {
      processKey(MainCanvas.softKeyLeft, MainCanvas.FIRE);
    }
  }

  protected void handlePointer(int startX, int startY)
  {
    int a;
    // In the menu, tapping a row selects it. Tapping the row that is already selected runs it and
    // closes the menu. Rows are measured from the popup top, counting from menuTopIndex as the
    // menu is drawn.
    if (this.menuOpen)
    {
      // Each row's top is popupY plus the header height and 4, plus one item-font height per row
      // past menuTopIndex.
      for (a = this.menuTopIndex; a < this.menuEndIndex; a++)
      {
        int nY = popupY + titleFont.getHeight() + 4 + (a - this.menuTopIndex) * itemFont.getHeight();

        int bY = nY + itemFont.getHeight();

        if ((startY < nY) || (startY > bY))
        {
          continue;
        }

        if (this.menuSelectedIndex == a)
        {
          // The menu is marked closed before the listener runs, so the listener sees it closed.
          this.menuOpen = false;

          this.commandListener.onCommand((String)this.menuItems.elementAt(a));

          return;
        }

        this.menuSelectedIndex = a;

        repaint();
      }

    }
    else
    {
      for (a = 0; a < this.slots.size(); a++)
      {
        LayoutSlot entry = (LayoutSlot)this.slots.elementAt(a);

        int eY0 = entry.posY;
        int eY1;
        // The hit test uses the row height for the focused item and the plain height for the
        // others, as the painted rows do.
        if (a == this.focusIndex)
        {
          eY1 = eY0 + entry.item.getRowHeight();
        }
        else
        {
          eY1 = eY0 + entry.item.getHeight();
        }

        if ((startY < entry.posY) || (startY > eY1)) {
          continue;
        }
        int iY = startY - entry.posY;
        // Converts the tap to coordinates relative to the item's painted origin.
        int iX = startX - (leftInset + 0 + entry.posX);

        dispatchPointer(entry.item, iX, iY);

        return;
      }
    }
  }

  /**
   * Drags that start in the title or soft-key areas are ignored. Only vertical drags (directions 2
   * and 3) scroll: every row's posY grows by dragY - y, and the thumb then follows the first row
   * whose top lies below the top line.
   */
  public synchronized void handleDrag(int startX, int startY, int x, int y, int dragX, int dragY)
  {
    if ((getTopOverflowAt(startY) > 0) || (getBottomOverflowAt(startY) > 0))
    {
      return;
    }

    byte direction = directionOf(dragX - startX, dragY - startY);

    int scrollDelta = dragY - y;

    switch (direction)
    {
    case 2:
    case 3:
      scrollBy(-scrollDelta);

      updateScrollTarget(findFirstOverflowSlot());
      repaint();
    }
  }

  /**
   * Movement under 15 pixels on both axes is treated as a tap. Otherwise the list snaps back after
   * the drag: when the content fits, the first row returns exactly to the top line. Otherwise a
   * gap above the first row is closed first, or else a gap below the last row.
   */
  public final synchronized void handleDragEnd(int x0, int y0, int x1, int y1)
  {
    byte direction = directionOf(x1 - x0, y1 - y0);

    if (direction == -1)
    {
      handlePointerClick(x0, y0);
      return;
    }

    if (size() == 0)
    {
      return;
    }

    boolean tooSmall = this.contentHeight <= getBottomLimit() - this.bottomGap;

    LayoutSlot first = null;
    LayoutSlot last = null;
    int overflow = 0;

    if (tooSmall)
    {
      // content fits: snap the first item back to the top
      first = getEntry(0);
      // When the content fits, any overflow is undone. A first row at 50 with the top line at 30
      // has overflow -20, and scrollBy(20) brings it to 30.
      overflow = getTopOverflow(first);

      if ((first == null) || (overflow == 0))
      {
        return;
      }

      scrollBy(-overflow);

      updateScrollTarget(findFirstOverflowSlot());
      repaint();
    }
    else
    {
      first = getEntry(0);
      overflow = getTopOverflow(first);

      // A negative top overflow means a gap above the first row, and the scroll pulls the rows up
      // by that gap.
      if ((first != null) && (overflow < 0))
      {
        scrollBy(-overflow);

        updateScrollTarget(findFirstOverflowSlot());
        repaint();
        return;
      }

      last = getEntry(size() - 1);
      overflow = getBottomOverflow(last);

      // A negative bottom overflow means the last row ends above the bottom line, and the rows
      // move down by that gap.
      if ((last != null) && (overflow < 0))
      {
        scrollBy(overflow);

        updateScrollTarget(findFirstOverflowSlot());
        repaint();
      }
    }
  }

  /**
   * Returns -1 when both moves are under 15 pixels. A horizontal move wins only when it is
   * strictly larger, giving 0 for left and 1 for right. Otherwise the result is 3 for up and 2 for
   * down. dX 20 and dY -30 give 3.
   */
  protected static byte directionOf(int dX, int dY)
  {
    if ((Math.abs(dX) < 15) && (Math.abs(dY) < 15))
    {
      return -1;
    }

    if (Math.abs(dX) > Math.abs(dY))
    {
      if (dX < 0)
      {
        return 0;
      }
      if (dX > 0)
      {
        return 1;
      }

    }
    else if (dY < 0)
    {
      return 3;
    }
    else if (dY > 0)
    {
      return 2;
    }

    return -1;
  }

  /**
   * Taps above the top line are ignored. Taps below the bottom line act as the left or right soft
   * key, depending on which side of centerX they land; a tap exactly on centerX does nothing.
   */
  protected void handlePointerClick(int iX, int iY)
  {
    if (getTopOverflowAt(iY) > 0)
    {
      return;
    }

    if (getBottomOverflowAt(iY) > 0)
    {
      if (iX < MainCanvas.centerX)
      {
        processKey(MainCanvas.softKeyLeft, 0);
      }
      else
        if (iX > MainCanvas.centerX)
        {
          processKey(MainCanvas.softKeyRight, 0);
        }

      return;
    }

    handlePointer(iX, iY);
  }

  /**
   * Up and down always navigate. Other keys go to the focused InputHandler, whether or not the
   * menu is open.
   */
  public synchronized void keyPressed(int keyCode, int gameKey)
  {
    if ((MainCanvas.isNavigationKey(keyCode, gameKey)) && (
      (gameKey == MainCanvas.UP) || (gameKey == MainCanvas.DOWN)))
    {
      handleCommand(gameKey);

      return;
    }

    if ((getFocusItem() instanceof InputHandler))
    {
      ((InputHandler)getFocusItem()).handleKey(keyCode, gameKey);
    }
  }

  /**
   * Order matters. With the menu closed, a focused InputHandler sees the key first, except up and
   * down, and it stops the key by returning true. Then the modal rules apply, then keys 3 and 9
   * move focus by five. Keys outside the UP..DOWN range go to handleSoftKey, and the rest to
   * handleCommand.
   */
  public synchronized void processKey(int numberKey, int gameKey)
  {
    if ((getFocusItem() instanceof InputHandler) && (!this.menuOpen))
    {
      InputHandler item = (InputHandler)getFocusItem();

      if ((MainCanvas.isNavigationKey(numberKey, gameKey)) && ((gameKey == MainCanvas.UP) || (gameKey == MainCanvas.DOWN)))
      {
        handleCommand(gameKey);

        return;
      }

      if (item.processKey(numberKey, gameKey))
      {
        return;
      }

    }

    // In a popup, the right soft key or gameKey 2 goes back, and the key goes no further. Other
    // popups that are not a BaseDialog then ignore the key entirely.
    if ((this.modal) && ((MainCanvas.isRightSoftKey(numberKey, gameKey)) || (gameKey == MainCanvas.LEFT)))
    {
      goBack();
      return;
    }
    else
    {
      if ((this.modal) && (!(this instanceof BaseForm)))
      {
        return;
      }

    }

    if (numberKey == MainCanvas.KEY_NUM3)
    {
      scrollFocus(-5);

      return;
    }
    if (numberKey == MainCanvas.KEY_NUM9)
    {
      scrollFocus(5);

      return;
    }

    if ((gameKey < MainCanvas.UP) || (gameKey > MainCanvas.DOWN))
    {
      handleSoftKey(numberKey, gameKey);

      return;
    }

    handleCommand(gameKey);
  }

  /**
   * Up and down move either the menu selection or the focus. When canGoBack is true, LEFT acts as
   * the right soft key and RIGHT passes FIRE to handleSoftKey.
   */
  protected void handleCommand(int gameKey)
  {
    switch (gameKey)
    {
    case MainCanvas.UP:
      if (this.menuOpen)
      {
        menuPrevious();
      }
      else if (this.skipCollapsed)
      {
        focusPreviousSelectable();
      }
      else
      {
        focusPrevious();
      }
      break;
    case MainCanvas.LEFT:
      if (!this.canGoBack) {
        break;
      }
      handleSoftKey(MainCanvas.softKeyRight, 0);

      break;
    case MainCanvas.RIGHT:
      if (!this.canGoBack) {
        break;
      }
      handleSoftKey(0, MainCanvas.FIRE);

      break;
    case MainCanvas.DOWN:
      if (this.menuOpen)
      {
        menuNext();
      }
      else if (this.skipCollapsed)
      {
        focusNextSelectable();
      }
      else
      {
        focusNext();
      }
    case 3:
    case 4:
    }
  }

  /**
   * The right soft key closes an open menu, or goes back when rightLabel is null, empty or "Back",
   * or else sends rightLabel as a command. isClearKey governs the menu: a single entry runs at
   * once (FIRE calls onSelect). With several entries, a closed menu opens (FIRE calls onSelect
   * instead) and an open menu runs the selected entry and closes.
   */
  protected void handleSoftKey(int numberKey, int gameKey)
  {
    if (MainCanvas.isRightSoftKey(numberKey, gameKey))
    {
      if (this.menuOpen)
      {
        this.menuOpen = false;
        repaint();
      }
      else if ((this.rightLabel == null) || (this.rightLabel.equals("")) || (this.rightLabel.equals("Back")))
      {
        goBack();
      }
      else if (this.commandListener != null)
      {
        this.commandListener.onCommand(this.rightLabel);
      }

    }
    else if (MainCanvas.isClearKey(numberKey, gameKey))
    {
      if (this.menuItems == null)
      {
        return;
      }

      if ((this.menuItems.size() == 1) && (!this.menuOpen))
      {
        if (gameKey == MainCanvas.FIRE)
        {
          this.commandListener.onSelect();
        }
        else
        {
          this.commandListener.onCommand((String)this.menuItems.elementAt(0));
        }

      }
      else if (this.menuItems.size() > 0)
      {
        if (!this.menuOpen)
        {
          if (gameKey == MainCanvas.FIRE)
            this.commandListener.onSelect();
          else
            openMenu();
        }
        else
        {
          this.commandListener.onCommand((String)this.menuItems.elementAt(this.menuSelectedIndex));

          this.menuOpen = false;
        }

        repaint();
      }
      else
      {
        return;
      }
    }
  }

  protected abstract void goBack();

  /**
   * Records the focused index, item and on-screen y, so restoreFocus can put that item back at the
   * same spot.
   */
  protected final synchronized void saveFocus()
  {
    if (this.slots.size() == 0)
    {
      return;
    }

    this.savedFocusY = getItemY(this.focusIndex);

    this.savedFocusItem = getItem(this.focusIndex);

    this.savedFocusIndex = this.focusIndex;
  }

  /**
   * Prefers the same item object. If that item is gone, the old index is used, which moveFocusTo
   * gets no further than the last row.
   */
  protected synchronized void restoreFocus()
  {
    if (this.slots.size() == 0)
    {
      return;
    }
    int foundIndex = -1;

    if (this.savedFocusItem != null) {
      foundIndex = indexOfItem(this.savedFocusItem);
    }
    int indexToRestore = -1;

    if (foundIndex > -1)
      indexToRestore = foundIndex;
    else {
      indexToRestore = Math.min(this.savedFocusIndex, size() - 1);
    }
    moveFocusTo(indexToRestore);

    // Scrolls the item back to its saved y. An item now at 200 that was saved at 120 gives
    // scrollBy(80). The max with -getTopGap(0) limits a downward scroll so the first row goes no
    // lower than the top line.
    scrollBy(Math.max(getItemY(indexToRestore) - this.savedFocusY, -getTopGap(0)));
    closeGap();
    repaint();
  }

  /**
   * Returns -1 when no item can take focus; findLastFocusable does the same.
   */
  protected int findFirstFocusable()
  {
    for (int a = 0; a < size(); a++)
    {
      if (!getItem(a).canFocus())
      {
        continue;
      }

      return a;
    }

    return -1;
  }

  protected int findLastFocusable()
  {
    for (int a = size() - 1; a >= 0; a--)
    {
      if (!getItem(a).canFocus())
      {
        continue;
      }

      return a;
    }

    return -1;
  }

  /**
   * When focus is on the last item, or the next item cannot take focus, focus wraps to the first
   * focusable item. Otherwise focus steps down one, and the item after it is also scrolled into
   * view when there is one.
   */
  protected void focusNext()
  {
    if (this.slots.size() == 0)
      return;
    int firstIndex = findFirstFocusable();

    if (firstIndex == -1) {
      return;
    }

    if ((this.focusIndex + 1 == this.slots.size()) || (!getItem(this.focusIndex + 1).canFocus()))
    {
      setFocusIndex(firstIndex);
    }
    else
    {
      if (this.focusIndex + 1 < this.slots.size())
      {
        getFocusItem().traverseOut();

        this.focusIndex += 1;

        LayoutSlot nE = (LayoutSlot)this.slots.elementAt(this.focusIndex);

        nE.item.setOwner(this);
        nE.item.onFocusGained();

        updateScrollTarget(nE);
      }

      if (this.focusIndex + 1 < this.slots.size())
        ensureVisible((LayoutSlot)this.slots.elementAt(this.focusIndex + 1));
      else {
        ensureVisible((LayoutSlot)this.slots.elementAt(this.focusIndex));
      }
      repaint();
    }
  }

  /**
   * Mirrors focusNext. When at index 0, or the item before cannot take focus, focus wraps to the
   * last focusable item; otherwise it steps up and the item above is also scrolled into view.
   */
  protected void focusPrevious()
  {
    if (this.slots.size() == 0)
      return;
    int lastIndex = findLastFocusable();

    if (lastIndex == -1) {
      return;
    }

    if ((this.focusIndex == 0) || (!getItem(this.focusIndex - 1).canFocus()))
    {
      setFocusIndex(lastIndex);
    }
    else
    {
      if (this.focusIndex > 0)
      {
        getFocusItem().traverseOut();

        this.focusIndex -= 1;

        LayoutSlot nE = (LayoutSlot)this.slots.elementAt(this.focusIndex);

        nE.item.setOwner(this);
        nE.item.onFocusGained();

        updateScrollTarget(nE);
      }

      if (this.focusIndex > 0)
        ensureVisible((LayoutSlot)this.slots.elementAt(this.focusIndex - 1));
      else {
        ensureVisible((LayoutSlot)this.slots.elementAt(this.focusIndex));
      }
      repaint();
    }
  }

  public final void setActionListener(ActionHandler commandListener)
  {
    this.commandListener = commandListener;
  }

  public final int size()
  {
    return this.slots.size();
  }

  protected abstract void paintScrollBar(Graphics g);

  public final void focusItem(Item item)
  {
    setFocusIndex(indexOfItem(item));
  }

  public final void setFocusIndex(int index)
  {
    moveFocusTo(index);

    repaint();
  }

  /**
   * Indexes out of range and the current index are ignored. Otherwise the old item is told it lost
   * focus, and the new one is told it gained focus, scrolled into view and used to place the
   * thumb.
   */
  private final synchronized void moveFocusTo(int index)
  {
    if ((index < 0) || (this.slots.size() == 0)) {
      return;
    }
    if (index >= this.slots.size()) {
      return;
    }
    if (index == this.focusIndex) {
      return;
    }
    Item oItem = getItem(this.focusIndex);

    if (oItem != null)
    {
      oItem.traverseOut();
    }

    this.focusIndex = index;

    LayoutSlot nE = (LayoutSlot)this.slots.elementAt(this.focusIndex);

    nE.item.onFocusGained();

    ensureVisible(nE);
    updateScrollTarget(nE);
  }

  /**
   * The item must be on this screen, since its index goes straight to elementAt.
   */
  public final void scrollToItem(Item item)
  {
    int index = indexOfItem(item);

    LayoutSlot entry = (LayoutSlot)this.slots.elementAt(index);

    ensureVisible(entry);
  }

  /**
   * Scrolls by the exact overflow, so the row's top meets the top line, or else its bottom meets
   * bottomLimit - bottomGap. For a row taller than the view, the top wins.
   */
  public final void ensureVisible(LayoutSlot entry)
  {
    int gap = getTopOverflow(entry);

    if (gap > 0)
    {
      scrollBy(-gap);

      return;
    }

    gap = getBottomOverflow(entry);

    if (gap > 0)
    {
      scrollBy(gap);

      return;
    }
  }

  /**
   * Finds the first row whose top lies below the top line, which is negative top overflow. It is
   * used to place the thumb, and it returns null when no row qualifies.
   */
  private LayoutSlot findFirstOverflowSlot()
  {
    for (int a = 0; a < size(); a++)
    {
      if (getTopOverflow(getEntry(a)) >= 0)
      {
        continue;
      }

      return getEntry(a);
    }

    return null;
  }

  protected int getTopGap(int index)
  {
    return getTopOverflow(getEntry(index));
  }

  protected int getTopOverflow(LayoutSlot entry)
  {
    return getTopOverflowAt(entry.posY);
  }

  /**
   * Positive when y lies above the top line, by that many pixels.
   */
  protected int getTopOverflowAt(int ny)
  {
    return getTopLimit() + topPadding - ny;
  }

  protected int getBottomGap(int index)
  {
    return getBottomOverflow(getEntry(index));
  }

  protected int getBottomOverflow(LayoutSlot entry)
  {
    int height = 0;

    // The focused row is measured by its row height, like in paintItems.
    if (this.focusIndex == indexOfItem(entry.item))
    {
      height = entry.item.getRowHeight();
    }
    else
    {
      height = entry.item.getHeight();
    }

    return getBottomOverflowAt(entry.posY + height);
  }

  /**
   * Positive when y lies below bottomLimit - bottomGap, by that many pixels.
   */
  protected int getBottomOverflowAt(int ny)
  {
    return ny - (getBottomLimit() - this.bottomGap);
  }

  /**
   * Compares by identity, so an equal but different Item is not found.
   */
  protected int indexOfItem(Item item)
  {
    for (int a = 0; a < this.slots.size(); a++)
    {
      if (((LayoutSlot)this.slots.elementAt(a)).item == item)
      {
        return a;
      }
    }

    return -1;
  }

  /**
   * Only the slots, content height and focus reset; thumb values and saved focus stay as they are.
   */
  public synchronized void clear()
  {
    this.slots = new Vector();
    this.contentHeight = 0;
    this.focusIndex = 0;
  }

  public void insertItem(Item item, int index)
  {
    insertItemAt(item, index, 0, 0);
  }

  /**
   * An index past the end appends. Otherwise the new row takes the current row's posY, and that
   * row and all later rows move down by the new height plus offsetY. Inserting a 20-pixel item
   * where a row sits at 80 puts the new item at 80 and the old row at 100.
   */
  public final synchronized void insertItemAt(Item item, int index, int offsetX, int offsetY)
  {
    if (index > this.slots.size() - 1)
    {
      appendWithMargins(item, offsetX, offsetY);

      return;
    }

    LayoutSlot nE = (LayoutSlot)this.slots.elementAt(index);
    LayoutSlot entry = new LayoutSlot(this, null);

    item.setOwner(this);

    entry.item = item;
    entry.posX = offsetX;

    this.slots.insertElementAt(entry, index);

    this.contentHeight += offsetY + entry.item.getHeight();

    if (index == 0)
    {
      entry.baseY = (this.topLimit + topPadding + offsetY);
    }
    else
    {
      entry.baseY = (nE.baseY + offsetY);
    }

    entry.posY = nE.posY;

    // Insertion at or before the focus keeps focus on the same item.
    if (index <= this.focusIndex)
    {
      this.focusIndex += 1;
    }

    shiftItemsFrom(item, item.getHeight() + offsetY);

    updateScrollBar();

    entry = (LayoutSlot)this.slots.elementAt(this.focusIndex);

    if (entry.posY + entry.item.getHeight() > getBottomLimit())
    {
      ensureVisible(entry);
    }
  }

  public void addItem(Item item)
  {
    appendWithMargins(item, 0, 0);
  }

  /**
   * A new row goes directly below the last row, by its height (its row height when it is focused)
   * plus offsetY. The first row starts at the top line and gains focus when it can.
   */
  public final synchronized void appendWithMargins(Item item, int offsetX, int offsetY)
  {
    LayoutSlot entry = new LayoutSlot(this, null);

    item.setOwner(this);

    entry.item = item;
    entry.posX = offsetX;

    if (this.slots.size() > 0)
    {
      LayoutSlot nE = (LayoutSlot)this.slots.lastElement();

      int gap = nE.item.getHeight();

      if (this.focusIndex == size() - 1)
      {
        gap = nE.item.getRowHeight();
      }

      entry.baseY = (nE.baseY + gap + offsetY);
      entry.posY = (nE.posY + gap + offsetY);

      // If the current focus cannot take focus and the new item can, focus moves to the new item.
      if ((!getItem(this.focusIndex).canFocus()) && (item.canFocus()))
      {
        // Taken before addElement, size() is the index the new entry will get.
        this.focusIndex = size();
        item.onFocusGained();
      }

    }
    else
    {
      entry.baseY = (this.topLimit + topPadding + offsetY);
      entry.posY = entry.baseY;

      // savedFocusY is seeded by the first row only while it is still 0.
      if (this.savedFocusY == 0)
      {
        this.savedFocusY = entry.posY;
      }

      if (item.canFocus())
      {
        item.onFocusGained();
      }
    }

    this.slots.addElement(entry);

    this.contentHeight += offsetY + entry.item.getHeight();

    updateScrollBar();

    // Focus moved to the new item: the view follows it.
    if ((size() > 1) && (this.focusIndex == size() - 1))
    {
      ensureVisible(entry);
    }
  }

  /**
   * oldY and newY are heights. Later rows move by newY - oldY, so 40 growing to 60 moves them down
   * 20, and a focused item is then scrolled into view.
   */
  public void onItemResized(Item item, int oldY, int newY)
  {
    if (oldY == newY)
    {
      return;
    }

    shiftItemsAfter(item, oldY - newY);

    if (getFocusItem() == item)
    {
      scrollToItem(item);
    }
  }

  /**
   * Reapplies the limits after a layout change, so bottomLimit follows the new softKeyTop and
   * scrollBarHeight is recomputed.
   */
  private void relayout(int screenWidth, int screenHeight)
  {
    setTopLimit(getTopLimit());
    setBottomLimit(softKeyTop);
  }

  /**
   * Wraps shiftItemPositions: a positive offset here moves the rows after item down.
   */
  protected final void shiftItemsFrom(Item item, int offsetY)
  {
    shiftItemsAfter(item, -offsetY);
  }

  protected final void shiftItemsNegated(int shiftIndex, int amount)
  {
    shiftItemPositions(shiftIndex, -amount);
  }

  protected final void shiftItemsAfter(Item item, int offsetY)
  {
    int index = indexOfItem(item);

    shiftItemPositions(index + 1, offsetY);
  }

  // moves both the scrolled and the unscrolled position of every item from shiftIndex on
  protected final void shiftItemPositions(int shiftIndex, int amount)
  {
    // A positive amount moves rows up and a negative one moves them down.
    if (amount == 0)
    {
      return;
    }

    for (int a = shiftIndex; a < this.slots.size(); a++)
    {
      ((LayoutSlot)this.slots.elementAt(a)).posY -= amount;
      ((LayoutSlot)this.slots.elementAt(a)).baseY -= amount;
    }
  }

  /**
   * An item that is absent gives index -1, which removeItemAt ignores.
   */
  public final void removeItem(Item item, boolean updateScroll)
  {
    int index = indexOfItem(item);

    removeItemAt(index, updateScroll);
  }

  /**
   * Removing the only row clears the screen. Otherwise the removed height (the row height if it
   * was focused) comes off the rows below and the content. Focus stays on the same item, or on the
   * item that took the removed row's index; with five rows and focus on 4, removing 4 moves focus
   * to 3. That item is told it gained focus, then closeGap runs.
   */
  protected final synchronized void removeItemAt(int index, boolean removeScroll)
  {
    if (index >= this.slots.size())
    {
      return;
    }
    if (index < 0)
    {
      return;
    }

    if (this.slots.size() == 1)
    {
      clear();

      return;
    }

    Item item = getItem(index);

    int amount = 0;

    if (this.focusIndex == index)
    {
      amount = item.getRowHeight();
    }
    else
    {
      amount = item.getHeight();
    }

    this.slots.removeElementAt(index);

    this.contentHeight -= amount;

    shiftItemPositions(index, amount);

    if (this.focusIndex > index)
    {
      this.focusIndex -= 1;
    }

    if (this.focusIndex > size() - 1)
      this.focusIndex = (size() - 1);
    else if (this.focusIndex < 0) {
      this.focusIndex = 0;
    }
    getFocusItem().onFocusGained();

    closeGap();
  }

  /**
   * Needs at least one row. When the first row is above the top line and space is left below the
   * last row, the rows move down by the smaller gap: a top gap of -30 and a bottom gap of 10 move
   * them down 10.
   */
  protected final void closeGap()
  {
    LayoutSlot first = (LayoutSlot)this.slots.elementAt(0);

    LayoutSlot last = (LayoutSlot)this.slots.elementAt(size() - 1);

    int topGap = first.posY - (this.topLimit + topPadding);

    int bottomGap = getBottomLimit() - this.bottomGap - (last.posY + last.item.getHeight());

    if ((bottomGap > 0) && (topGap < 0))
    {
      scrollBy(-Math.min(Math.abs(topGap), Math.abs(bottomGap)));
    }

    updateScrollBar();
  }

  /**
   * The focused item's tags take the place of the screen's commands. With neither, menuItems stays
   * null and the left soft key shows no label.
   */
  protected void refreshMenuItems()
  {
    this.menuItems = null;

    if ((getFocusItem() != null) && (getFocusItem().tags != null))
    {
      this.menuItems = getFocusItem().tags;

      return;
    }

    if (this.commands != null)
      this.menuItems = this.commands;
  }

  /**
   * Only posY moves on scroll. The baseY field keeps the unscrolled position, which is why
   * updateScrollTarget reads baseY and the overflow checks read posY.
   */
  protected void scrollBy(int amount)
  {
    for (int a = 0; a < this.slots.size(); a++)
    {
      ((LayoutSlot)this.slots.elementAt(a)).posY -= amount;
    }
  }

  /**
   * Rows that end at or above the top limit, or start at or below the bottom limit, are skipped.
   * Each remaining row is drawn with its own origin. A width of -1 means the screen's item width,
   * less posX, and a height of -1 means the full view height.
   */
  protected void paintItems(Graphics g)
  {
    for (int i = 0; i < this.slots.size(); i++)
    {
      LayoutSlot entry = (LayoutSlot)this.slots.elementAt(i);

      entry.item.setOwner(this);

      if ((entry.posY + entry.item.getHeight() <= getTopLimit()) || (entry.posY >= getBottomLimit())) {
        continue;
      }
      g.translate(-g.getTranslateX(), -g.getTranslateY());

      g.translate(leftInset + 0 + entry.posX, entry.posY);

      int itemWidthRef = 0;
      if (entry.item.getWidth() == -1)
        itemWidthRef = getItemWidth();
      else {
        itemWidthRef = entry.item.getWidth();
      }
      int itemWidth = itemWidthRef - entry.posX;
      int itemHeight;
      if (i == this.focusIndex)
      {
        itemHeight = entry.item.getRowHeight();
      }
      else {
        itemHeight = entry.item.getHeight();
      }
      if (itemHeight == -1)
      {
        itemHeight = viewHeight;
      }

      entry.item.paint(g, itemWidth, itemHeight, i == this.focusIndex);
    }
  }

  /**
   * The narrower contentWidth is used while a scroll thumb is visible.
   */
  protected int getItemWidth()
  {
    if ((size() > 0) && (this.scrollThumbHeight > 0))
    {
      return contentWidth;
    }

    return innerWidth;
  }

  protected abstract void paintBody(Graphics g);

  /**
   * Layers are drawn in order, and later ones cover earlier ones: body, rows, menu, title bar,
   * scroll bar and bottom bar. The origin is reset before each one, and the bottom bar is drawn
   * with its origin at bottomLimit.
   */
  protected synchronized void paint(Graphics g)
  {
    refreshMenuItems();

    g.translate(-g.getTranslateX(), -g.getTranslateY());

    paintBody(g);

    g.translate(-g.getTranslateX(), -g.getTranslateY());

    paintItems(g);

    if ((this.menuOpen) && (!(this instanceof BaseForm)))
    {
      g.translate(-g.getTranslateX(), -g.getTranslateY());

      paintMenu(g);
    }

    if (this.title != null)
    {
      g.translate(-g.getTranslateX(), -g.getTranslateY());

      paintTitleBar(g);
    }

    if ((!this.modal) && (size() > 0) && (this.scrollThumbHeight > 0))
    {
      g.translate(-g.getTranslateX(), -g.getTranslateY());

      paintScrollBar(g);
    }

    g.translate(-g.getTranslateX(), -g.getTranslateY());

    g.translate(0, getBottomLimit());
    paintBottomBar(g);
  }

  /**
   * Makes this screen the owner of every item again when it is shown.
   */
  public void showNotify()
  {
    for (int a = 0; a < size(); a++)
    {
      getItem(a).setOwner(this);
    }
  }

  protected void paintLoading(Graphics g)
  {
    g.setFont(Layout.fontPlain);
    g.setColor(Layout.popupTextColor);
    g.drawString("Loading...", MainCanvas.centerX, MainCanvas.centerY, 17);
  }

  private int getItemY(int index)
  {
    LayoutSlot entry = (LayoutSlot)this.slots.elementAt(index);

    return entry.posY;
  }

  public boolean isShown()
  {
    return MainCanvas.isCurrent(this);
  }

  /**
   * The body is empty, so every repaint call in this class has no effect unless a subclass
   * overrides it.
   */
  public void repaint()
  {
  }

  /**
   * With skipCollapsed set, focus first steps once to a selectable item, and amount is then
   * reduced by one whatever its sign. The result is clamped to the list: with focus 10 and 12
   * rows, +5 lands on 11.
   */
  protected void scrollFocus(int amount)
  {
    if (this.skipCollapsed)
    {
      if (amount > 0)
        focusNextSelectable();
      else {
        focusPreviousSelectable();
      }
      amount--;
    }

    int newIndex = this.focusIndex + amount;

    if (newIndex >= size())
      newIndex = size() - 1;
    else if (newIndex < 0) {
      newIndex = 0;
    }
    setFocusIndex(newIndex);
  }

  /**
   * Stops at the next item that can take focus. It also stops at a row that cannot take focus but
   * reaches below the visible area, focusing it so it scrolls into view after first scrolling to
   * the focusable item beyond it. With neither found, focus goes to the last row.
   */
  protected void focusNextSelectable()
  {
    for (int index = this.focusIndex + 1; index < size(); index++)
    {
      if (getItem(index).canFocus())
      {
        setFocusIndex(index);
        return;
      }

      if ((!getItem(index).canFocus()) && (getBottomGap(index) > 0))
      {
        Item nI = getItem(index + 1);

        if ((nI != null) && (nI.canFocus()))
        {
          scrollToItem(nI);
        }

        setFocusIndex(index);
        return;
      }
    }

    setFocusIndex(size() - 1);
  }

  /**
   * Mirrors focusNextSelectable upward, stopping on rows that reach above the top line, and falls
   * back to row 0.
   */
  protected void focusPreviousSelectable()
  {
    for (int index = this.focusIndex - 1; index >= 0; index--)
    {
      if (getItem(index).canFocus())
      {
        setFocusIndex(index);
        return;
      }

      if ((!getItem(index).canFocus()) && (getTopGap(index) > 0))
      {
        Item nI = getItem(index - 1);

        if ((nI != null) && (nI.canFocus()))
        {
          scrollToItem(nI);
        }

        setFocusIndex(index);
        return;
      }
    }

    setFocusIndex(0);
  }

  public String toString()
  {
    return this.title + " " + super.toString();
  }

  /**
   * Starts a fresh registry, so screens built earlier are no longer relaid. The fonts come from
   * Layout, and computeLayout needs itemFont.
   */
  public static void initStatics()
  {
    screenRegistry = new Vector();

    centerText = "";

    topPadding = 0;

    itemFont = Layout.fontPlain;
    titleFont = Layout.fontPlainBold;

    sideMargin = 4;

    leftInset = 0;
  }

  /**
   * clears() nulls the registry and the fonts. A later constructor or computeLayout fails until
   * initStatics() runs again.
   */
  public static void clears()
  {
    // Only static values reset; each screen's own fields keep their values.
    screenRegistry = null;

    contentWidth = 0;
    innerWidth = 0;

    viewHeight = 0;

    centerText = null;

    isWide = false;
    isLandscape = false;

    titleBarHeightWithImage = 0;
    titleBarHeight = 0;

    topPadding = 0;

    softKeyTop = 0;

    itemFont = null;
    titleFont = null;

    popupHeight = 0;

    popupWidth = 0;

    popupX = 0;

    popupY = 0;

    popupCenterX = 0;
    popupVisibleRows = 0;

    sideMargin = 0;
    rightEdge = 0;
    leftInset = 0;
  }
}
