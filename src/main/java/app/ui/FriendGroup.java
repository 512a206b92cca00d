/*
 * Keeps a shared, alphabetically ordered list of friend groups. Each group wraps one roster node
 * that carries the group's menu tags and an open or closed icon. getOrCreate returns the group
 * with an exactly matching name, or builds a new one and inserts it in case-insensitive order. The
 * constructor reads closedGroupNames to choose each group's starting state, so loadClosedGroups
 * must run before groups are built for saved state to apply. Node commands arrive through
 * onCommand, and the text typed for a group message comes back through insertText. initStatics and
 * clears create and drop the shared vectors.
 */
package app.ui;

import java.util.Vector;

public final class FriendGroup implements ActionHandler, TextListener {
   /**
    * Joins closed-group names when saveClosedGroups stores them and splits them again in
    * loadClosedGroups; clears resets it to 0.
    */
   public static char separator;
   /**
    * Read only in the constructor, so adding a name later does not close a group that already
    * exists.
    */
   private static Vector closedGroupNames;
   private String name;
   private boolean open;
   private BaseItem node;
   /**
    * Kept in case-insensitive name order by insertSorted; getGroupAt indexes into it.
    */
   private static Vector groups;

   static {
      Static.regClass(30);
      initStatics();
   }

   private FriendGroup(String groupName) {
      // A null name is rejected, because the name is later compared with equals and used in node
      // and count-label text.
      if (groupName == null) {
         throw new IllegalArgumentException();
      } else {
         name = groupName;
         node = new BaseItem(groupName, -1, null, this);
         node.addTag("Show/Hide");
         node.addTag("Add Friend");
         node.addTag("Msg Group");
         // The "Friends" group gets no Remove Group tag; removeGroup moves the members of a
         // removed group into it.
         if (!groupName.equals("Friends")) {
            node.addTag("Remove Group");
         }

         node.addTag("Rename Group");
         node.addTag("New Group");
         // Icon 8 marks a closed group and icon 9 an open one, matching refreshToggleIcon.
         if (closedGroupNames.contains(groupName)) {
            open = false;
            node.updateIcon(ImageCache.icons[8], false);
         } else {
            open = true;
            node.updateIcon(ImageCache.icons[9], false);
         }

      }
   }

   public void setCountLabel(int numTotal, int numOnline) {
      // The label shows online members before the total: name "Work" with 2 of 5 online gives
      // "Work (2/5)".
      node.updateText((new StringBuffer()).append(name).append(" (").append(numOnline).append("/").append(numTotal).append(")").toString(), false);
   }

   public BaseItem getNode() {
      return node;
   }

   public String getName() {
      return name;
   }

   public void refreshToggleIcon() {
      node.updateIcon(ImageCache.icons[open?9:8], false);
   }

   public void setName(String newName) {
      // The old name goes to the connection first, because the next line overwrites it.
      Twogo.connection.sendTriple("", name, newName);
      name = newName;
      node.setText(name);
   }

   public boolean isOpen() {
      return open;
   }

   public void setOpen(boolean o) {
      open = o;
      refreshToggleIcon();
      // The roster is rebuilt after every toggle so the list shows the new state.
      Twogo.rosterView.rebuild();
   }

   /**
    * Commands are compared with ==, so a match needs the same string instance; the literals used
    * here are the ones the constructor adds as tags and onSelect passes.
    */
   public void onCommand(String command) {
      if (command == "Show/Hide") {
         setOpen(!open);
      } else if (command == "Msg Group") {
         Twogo.textEntryHelper.open(name, (TextListener)this, Twogo.rosterView, 500);
      } else if (command == "Add Friend") {
         Twogo.addFriendMenu.contactSearch.show(0, null, null, true, true);
         Twogo.addFriendMenu.contactSearch.setGroupText(name);
      } else if (command == "Remove Group") {
         removeGroup(this);
         Twogo.rosterView.rebuild();
      } else if (command == "Rename Group") {
         Twogo.renameContactScreen.open(this);
      } else if (command == "New Group") {
         Twogo.addGroupScreen.goBackNow();
      }

   }

   /**
    * Unread marking applies only to a closed group, and only while some queued Conversation
    * belongs to this group; an open group always has the marker cleared.
    */
   public void updateIncomingMarker() {
      node.setUnread(false);
      if (!open) {
         for(int i = 0; i < Twogo.queuedScreens.size(); ++i) {
            if (Twogo.queuedScreens.elementAt(i) instanceof Conversation && ((Conversation)Twogo.queuedScreens.elementAt(i)).group == this) {
               node.setUnread(true);
               break;
            }
         }
      }

   }

   public void updateOnlineMarker() {
      node.setFavorite(false);
      if (!open) {
         for(int i = 0; i < Twogo.queuedEvents.size(); ++i) {
            // Every queued event is cast to ChatScreen, so any other element type would throw
            // ClassCastException here.
            if (((ChatScreen)Twogo.queuedEvents.elementAt(i)).group == this) {
               node.setFavorite(true);
               break;
            }
         }
      }

   }

   public void onSelect() {
      onCommand("Show/Hide");
   }

   /**
    * An empty message sends nothing; otherwise the text is sent, and the notifier lists the
    * nickname of each conversation in this group.
    */
   public void insertText(Object returnItem, String message) {
      if (!message.equals("")) {
         Twogo.connection.sendTriple("", name, (new StringBuffer()).append(AppState.getColourMarker()).append(message).toString());
         Twogo.notifier.showAlert("", "Your group message was sent to the following friends:", Twogo.rosterView);
         Twogo.notifier.showMessage("");

         for(int i = 0; i < ChatItem.size(); ++i) {
            Conversation convo = ChatItem.getConversation(i);
            // Conversations are matched by group name rather than by group identity.
            if (convo != null && convo.group.getName().equals(name)) {
               Twogo.notifier.showMessage(convo.getNickname());
               if (convo.isActive()) {
                  convo.getChatWindow().addHistory((new StringBuffer()).append("").append(message).toString());
               }
            }
         }

         MainCanvas.setScreen(Twogo.notifier);
      }
   }

   /**
    * Nothing needs restoring when this listener's screen is reopened.
    */
   public void reopen(Object res) {
   }

   /**
    * Out-of-range positions return null instead of throwing, and insertSorted and findGroup rely
    * on this.
    */
   public static FriendGroup getGroupAt(int pos) {
      if (pos < 0) {
         return null;
      } else {
         return pos >= groups.size()?null:(FriendGroup)groups.elementAt(pos);
      }
   }

   /**
    * The match is exact and case-sensitive, while the ordering ignores case, so "work" and "Work"
    * can both exist.
    */
   public static FriendGroup findGroup(String groupName) {
      for(int i = 0; i < groups.size(); ++i) {
         if (getGroupAt(i).getName().equals(groupName)) {
            return getGroupAt(i);
         }
      }

      return null;
   }

   public static final FriendGroup getOrCreate(String groupName) {
      FriendGroup g = findGroup(groupName);
      if (g != null) {
         return g;
      } else {
         g = new FriendGroup(groupName);
         insertSorted(g);
         return g;
      }
   }

   /**
    * Inserts before the first group whose lowercased name sorts after the new one. For example,
    * adding "school" to [Family, Work] gives [Family, school, Work]. A name equal to an existing
    * one goes after it, and with no larger name it is appended.
    */
   private static final void insertSorted(FriendGroup group) {
      int i = 0;
      boolean inserted = false;

      FriendGroup g;
      while((g = getGroupAt(i)) != null) {
         if (g.getName().toLowerCase().compareTo(group.getName().toLowerCase()) > 0) {
            inserted = true;
            groups.insertElementAt(group, i);
            break;
         }

         ++i;
      }

      if (!inserted) {
         groups.addElement(group);
      }

   }

   public static final void removeGroup(FriendGroup group) {
      // Member ChatItems are moved to "Friends" before the group leaves the list, so no item is
      // left pointing at a group that is gone.
      Twogo.instance.onNotice(group.getName(), "Friends");
      Twogo.connection.sendTriple("", group.getName(), "Friends");

      for(int i = 0; i < ChatItem.size(); ++i) {
         ChatItem item = ChatItem.getItem(i);
         if (item.group == group) {
            item.setGroup("Friends");
         }
      }

      groups.removeElement(group);
   }

   public static final int size() {
      return groups.size();
   }

   /**
    * Collapsed group names are joined by separator and stored. A separator follows each closed
    * name unless that name belongs to the last group in the list.
    */
   public static void saveClosedGroups() {
      StringBuffer closed = new StringBuffer();

      for(int i = 0; i < groups.size(); ++i) {
         FriendGroup g = getGroupAt(i);
         if (!g.isOpen()) {
            closed.append(g.name);
            if (i < groups.size()-1) {
               closed.append(separator);
            }
         }
      }

      Twogo.settingsStore.putString("", closed.toString());
   }

   /**
    * Nothing changes when no value is stored. Names are only appended, so calling this twice
    * repeats entries.
    */
   public static void loadClosedGroups() {
      String saved = Twogo.settingsStore.getString("");
      if (saved != null) {
         String[] names = UiUtils.split(saved, separator);

         for(int i = 0; i < names.length; ++i) {
            closedGroupNames.addElement(names[i]);
         }

      }
   }

   /**
    * Called from the static block; must run again after clears before this class is used.
    */
   public static void initStatics() {
      closedGroupNames = new Vector();
      groups = new Vector();
   }

   public static void clears() {
      separator = 0;
      closedGroupNames = null;
      groups = null;
   }
}
