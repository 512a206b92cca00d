/*
 * A GatewayPage with fixed title and keys, built with historyStore, that refreshes on every
 * activation.
 */
package app.ui;

public class GatewayListScreen extends GatewayPage {

    public GatewayListScreen() {
        super( "Chatterly", "gateways_list", "gateways_list",
                Twogo.historyStore );
    }


    protected void onActivate( ActivationInfo nextScreen ) {
        super.onActivate( nextScreen );
        refresh();
    }
}
