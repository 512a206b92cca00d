/*
 * Represents each named friend group in the roster as a BaseItem with a menu of options, and keeps
 * every group in one static list ordered by name ignoring case. Groups come into being through
 * getOrCreate, which reuses an exact-name match or builds a group and inserts it in order;
 * removeGroup hands the group's chats to "Friends" and drops it. Menu choices arrive through
 * onAction, and a typed group message comes back through onTextEntered, which sends it and echoes
 * it into members' chats. A group's open state is read from closedGroups when it is built, so
 * loadClosedGroups must run first for saved states to apply; saveClosedGroups writes the closed
 * names back.
 */
import java.util.Vector;

public final class FriendGroup
  implements MenuListener, TextListener
{
  // Separates group names in the stored list of closed groups
  public static char separator;
  /**
   * Names of groups that start collapsed, filled by loadClosedGroups; only the constructor reads
   * it, so groups built before loading start open.
   */
  private static Vector closedGroups;
  private String name;
  private boolean open;
  private BaseItem item;
  /**
   * Every group, kept in case-insensitive name order by insertSorted; getOrCreate stops duplicates
   * only by exact name, so "Work" and "work" can both exist.
   */
  private static Vector groups;

  static
  {
    Static.regClass(30);

    initStatics();
  }

  /**
   * A null name throws IllegalArgumentException. The group named "Friends" gets no Remove Group
   * option, since removeGroup moves members into that group.
   */
  private FriendGroup(String name) {
    if (name == null) {
      throw new IllegalArgumentException();
    }
    this.name = name;
    this.item = new BaseItem(name, -1, null, this);
    this.item.addOption("Show/Hide");
    this.item.addOption("Add Friend");
    this.item.addOption("Msg Group");
    if (!name.equals("Friends")) {
      this.item.addOption("Remove Group");
    }
    this.item.addOption("Rename Group");
    this.item.addOption("New Group");

    // A closed group gets icons[8] and an open one icons[9], the same mapping refreshLabel uses.
    if (closedGroups.contains(name)) {
      this.open = false;
      this.item.setIcon(ImageCache.icons[8], false);
    } else {
      this.open = true;
      this.item.setIcon(ImageCache.icons[9], false);
    }
  }

  public void updateCount(int total, int online) {
    // Example: name Work with total 5 and online 2 gives the title "Work (2/5)".
    this.item.setTitle(new StringBuffer().append(this.name).append(" (").append(online).append("/").append(total).append(")").toString(), false);
  }

  public BaseItem getItem()
  {
    return this.item;
  }

  public String getName() {
    return this.name;
  }

  public void refreshLabel() {
    this.item.setIcon(ImageCache.icons[(this.open ? 9 : 8)], false);
  }

  public void rename(String newName) {
    // The command carries the old name, so it must be sent before the field is overwritten; the
    // group keeps its old slot in the sorted list.
    Twogo.connection.sendCommand("", this.name, newName);
    this.name = newName;
    this.item.setText(this.name);
  }

  public boolean isOpen() {
    return this.open;
  }

  public void setOpen(boolean open) {
    this.open = open;
    refreshLabel();
    // The roster is rebuilt so the group's members are shown or hidden at once.
    Twogo.rosterView.rebuild();
  }

  public void onAction(String action) {
    // Actions are compared by reference, so they must be the same string literals registered in
    // the constructor, as toggle passes.
    if (action == "Show/Hide")
      setOpen(!this.open);
    else if (action == "Msg Group") {
      // The entered text comes back to onTextEntered, because this group is passed as the
      // listener.
      Twogo.textEntryHelper.prompt(this.name, this, Twogo.rosterView, 500);
    }
    else if (action == "Add Friend") {
      Twogo.addFriendMenu.groupInput.setString(this.name);
      Twogo.addFriendMenu.show(); } else {
      if (action == "Remove Group") {
        removeGroup(this);
        // removeGroup does not rebuild the roster itself, so the rebuild must follow it.
        Twogo.rosterView.rebuild();
      }
      else if (action == "Rename Group") {
        Twogo.renameContactScreen.edit(this);
      }
      else if (action == "New Group")
        Twogo.addGroupScreen.show();
    }
  }

  public void updateAlert() {
    // The flag is cleared first, then set only while the group is collapsed and some active
    // FriendItem chat belongs to it; other entries are skipped.
    this.item.setAlert(false);
    if (this.open) {
      return;
    }
    for (int x = 0; x < Twogo.activeChats.size(); x++) {
      if ((Twogo.activeChats.elementAt(x) instanceof FriendItem))
      {
        if (((FriendItem)Twogo.activeChats.elementAt(x)).group == this) {
          this.item.setAlert(true);
          return;
        }
      }
    }
  }

  public void updateHasMessages() {
    // Same pattern as updateAlert over pendingRequests; each element is cast to ChatWindow, so any
    // other type there throws ClassCastException.
    this.item.setPending(false);
    if (this.open) {
      return;
    }
    for (int i = 0; i < Twogo.pendingRequests.size(); i++) {
      if (((ChatWindow)Twogo.pendingRequests.elementAt(i)).group == this) {
        this.item.setPending(true);
        return;
      }
    }
  }

  public void toggle() {
    onAction("Show/Hide");
  }

  public void onTextEntered(Object obj, String txt) {
    if (txt.equals("")) {
      return;
    }
    // The text goes to the server with the unread marker in front, while local chats below get it
    // without the marker.
    Twogo.connection.sendCommand("", this.name, AppState.getUnreadMarker() + txt);

    Twogo.messageBox.open("", "Your group message was sent to the following friends:", Twogo.rosterView);

    Twogo.messageBox.addLine("");
    // Members are found by comparing group names, not group identity, and null entries are
    // skipped; each member is listed and, if it has a chat, the text is added to it.
    for (int i = 0; i < ChatList.size(); i++) {
      FriendItem fi = ChatList.getFriend(i);

      if (fi == null) {
        continue;
      }

      if (fi.group.getName().equals(this.name)) {
        Twogo.messageBox.addLine(fi.getDisplayName());
        if (fi.hasChat()) {
          fi.getChat().addMessage(new StringBuffer().append("").append(txt).toString());
        }
      }
    }
    GameCanvas.showScreen(Twogo.messageBox);
  }

  public void show(Object source)
  {
  }

  public static FriendGroup getGroup(int i) {
    // Out-of-range indexes give null rather than throwing; insertSorted relies on this to find the
    // end of the list.
    if (i < 0)
      return null;
    if (i >= groups.size())
      return null;
    return (FriendGroup)groups.elementAt(i);
  }

  public static FriendGroup findGroup(String name)
  {
    for (int i = 0; i < groups.size(); i++) {
      if (getGroup(i).getName().equals(name))
        return getGroup(i);
    }
    return null;
  }

  public static final FriendGroup getOrCreate(String name)
  {
    FriendGroup group = findGroup(name);

    if (group != null) {
      return group;
    }
    group = new FriendGroup(name);

    insertSorted(group);

    return group;
  }

  // Keeps the group list ordered by name, ignoring case
  private static final void insertSorted(FriendGroup group) {
    // Inserts before the first group whose lowercased name sorts after the new one, else appends.
    // Example: with Family and Work, inserting friends stops at Work and takes index 1; a name
    // equal ignoring case lands after its match.
    for (int i = 0; ; i++) {
      FriendGroup other;
      if ( ((other = getGroup(i)) == null) )
      {
        break;
      }

      if (other.getName().toLowerCase().compareTo(group.getName().toLowerCase()) > 0)
      {
        groups.insertElementAt(group, i);
        return;
      }
    }
    groups.addElement(group);
  }

  public static final void removeGroup(FriendGroup group)
  {
    // The server is told of the move to Friends before local chats are regrouped.
    Twogo.instance.onIgnoredEvent(group.getName(), "Friends");
    Twogo.connection.sendCommand("", group.getName(), "Friends");

    for (int i = 0; i < ChatList.size(); i++)
    {
      ChatList chat = ChatList.get(i);
      if (chat.group == group)
        chat.setGroup("Friends");
    }
    groups.removeElement(group);
  }

  public static final int size() {
    return groups.size();
  }

  public static void saveClosedGroups() {
    StringBuffer buffer = new StringBuffer();
    // A separator follows each closed name unless that group is last in the whole list, so with A
    // closed then B open the result is A followed by a separator.
    for (int i = 0; i < groups.size(); i++) {
      FriendGroup group = getGroup(i);
      if (group.isOpen())
        continue;
      buffer.append(group.name);
      if (i >= groups.size() - 1)
        continue;
      buffer.append(separator);
    }

    Twogo.appSettings.put("", buffer.toString());
  }

  public static void loadClosedGroups() {
    // Nothing stored leaves closedGroups unchanged; names are appended without clearing, so a
    // second load adds duplicates.
    String str = Twogo.appSettings.get("");
    if (str == null) {
      return;
    }
    String[] split = UiUtil.split(str, separator);
    for (int i = 0; i < split.length; i++)
      closedGroups.addElement(split[i]);
  }

  public static void initStatics()
  {
    separator = "".charAt(0);

    closedGroups = new Vector();

    groups = new Vector();
  }

  /**
   * After this, static methods that touch the lists throw NullPointerException until initStatics
   * runs again.
   */
  public static void clears()
  {
    separator = 0;

    closedGroups = null;

    groups = null;
  }
}
