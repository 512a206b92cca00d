/*
 * Sends a credit code as a text SMS to a short code through the Wireless Messaging API, then shows
 * a confirmation alert and reports the request to the server as "COR" with the short code and
 * code. If any step throws, it shows a failure alert that lists the codes of type-1 credit options
 * so the user can send one by hand.
 */
package app.ui;

import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import javax.microedition.io.Connector;

/** Sends SMS messages to request credit top-ups. */
public class SmsSender {

    private static MessageConnection connection;

    static {
        Static.regClass(21);
        initStatics();
    }

    public static void initStatics() {}

    public static void sendCreditSms(String shortCode, String description, String code) {
        try {
            if (connection == null) {
                // Opened on first use and then kept, so later calls reuse it whatever shortCode
                // they pass, until clears drops it.
                connection = (MessageConnection) Connector.open("sms://" + shortCode);
            }

            TextMessage textMessage = (TextMessage) connection.newMessage(MessageConnection.TEXT_MESSAGE);
            textMessage.setPayloadText(code);

            connection.send(textMessage);

            String[] items = new String[]{
                        "",
                        "You can see the amount of GoCredits in your account by viewing My Talkio Profile on the main menu.",
                        "",
                        "If you have any problems, please visit wap.talkio.example and select problem report.",};

            Twogo.notifier.showAlert("Get GoCredits", "A request has been sent for " + description + " to be added to your account.", Twogo.mainMenu);
            Twogo.notifier.addLines(items);
            // Reached only when the send and the alert setup did not throw.
            Twogo.connection.sendTriple("COR", shortCode, code);

        }

        catch (Throwable t) {

            Twogo.alertPresenter.showWithScreen("Get GoCredits", "SMS sending failed. Please try send the SMS manually.", Twogo.mainMenu);
            Twogo.alertPresenter.showMessage("");
            Twogo.alertPresenter.showMessage("SMS the words *talkio* *credits* to:");

            // Each type-1 option adds one line holding its code between underscores, its item name
            // and its price.
            for (int i = 0; i < CreditOption.size(); i++) {
                CreditOption option = CreditOption.getOption(i);
                if (option.getType() == 1) {
                    Twogo.alertPresenter.showMessage("_" + option.getCode() + "_ " + "for " + option.getItemName() + " GoCredits (" + option.getPrice() + ")");
                }
            }
        }
    }

    public static void clears() {
        connection = null;
    }
}
