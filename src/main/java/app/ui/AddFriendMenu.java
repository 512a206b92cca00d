/*
 * Shows a menu of ways to add a friend and sends each choice to its own screen or form. The
 * constructor builds the four selectable items once. buildMenu adds a caption line and then those
 * same instances, so onItemSelected can match the chosen item by reference. Any item that is not
 * one of the four goes to the parent menu's handling.
 */
package app.ui;

public class AddFriendMenu extends MenuScreen {
   public AddFriendForm2 contactSearch;
   public AddFriendForm mobileLookup = new AddFriendForm();
   private CheckableMenuItem phonebookItem;
   private CheckableMenuItem mobileItem;
   private CheckableMenuItem usernameItem;
   private CheckableMenuItem meetItem;

   public AddFriendMenu() {
      super("Add Friend", "gateways_addlist", "gateways_addlist", Twogo.mainMenu);
      this.contactSearch = new AddFriendForm2();
      // Each option has the same "Select" label. Three of them share icon 0 from ChatItem, and the
      // meet option uses icon 2 from the cache.
      this.phonebookItem = new CheckableMenuItem("From Phonebook", ChatItem.getIcon(0), this);
      this.phonebookItem.label = "Select";
      this.mobileItem = new CheckableMenuItem("By Mobile Number", ChatItem.getIcon(0), this);
      this.mobileItem.label = "Select";
      this.usernameItem = new CheckableMenuItem("By Username", ChatItem.getIcon(0), this);
      this.usernameItem.label = "Select";
      this.meetItem = new CheckableMenuItem("Meet Someone", ImageCache.icons[2], this);
      this.meetItem.label = "Select";
   }

   @Override
   public void buildMenu(String extra) {
      TokenItem.createItems("Add friends on Talkly:", this);
      // Without PIM support the phonebook item is left out, so the menu shows three options
      // instead of four.
      if (Twogo.hasPimApi()) {
         this.addItem(this.phonebookItem);
      }

      this.addItem(this.mobileItem);
      this.addItem(this.usernameItem);
      this.addItem(this.meetItem);
   }

   @Override
   public void onItemSelected(Item item) {
      if (item == this.phonebookItem) {
         AddFriendsScreen.getInstance().goBackNow();
      } else if (item == this.mobileItem) {
         this.mobileLookup.open((String)null);
      } else if (item == this.usernameItem) {
         // The username option opens the contact search form. The mobile option opens the lookup
         // form with a null argument.
         this.contactSearch.show(0, null, null, true, true);
      } else if (item == this.meetItem) {
         Twogo.lobbyScreen.goBackNow();
      } else {
         super.onItemSelected(item);
      }
   }

   @Override
   protected void onItemChosen(ChoiceEvent event) {
      // refreshMenu runs after the parent has handled the choice, so it sees whatever that
      // handling changed.
      super.onItemChosen(event);
      this.refreshMenu();
   }
}
