/*
 * A menu under settings that calls refreshMenu after each chosen item is handled.
 */
package app.ui;

public class GatewayListMenu extends MenuScreen {
   public GatewayListMenu() {
      super("Talkly", "gateways_list", "gateways_list", Twogo.settingsMenu);
   }

   @Override
   protected void onItemChosen(ChoiceEvent event) {
      super.onItemChosen(event);
      this.refreshMenu();
   }
}
