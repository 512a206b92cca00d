/*
 * Sends a text SMS to the given number and tells the user the outcome. On success it shows a
 * message box with help lines and then reports the send to the server with "COR". On any failure
 * it shows an alert listing every type 1 credit package so the user can send the SMS by hand.
 */
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import javax.microedition.io.Connector;

/*
 * Sends the SMS that requests GoCredits and tells the user the outcome.
 */
public class SmsSender {

   private static MessageConnection connection;

   static {
      Static.regClass(21);
      initStatics();
   }

   public static void sendCreditSms(final String number, final String amount, final String text) {
      TextMessage msg;
      try {
         // The connection opened on the first call is kept for later calls until clears nulls it.
         if (connection == null)
            connection = (MessageConnection) Connector.open("sms://" + number);
         msg = (TextMessage) connection.newMessage(MessageConnection.TEXT_MESSAGE);
         msg.setPayloadText(text);
         connection.send(msg);
         String[] help = new String[] {
                                 "",
                                 "You can see the amount of GoCredits in your account by viewing My Chatly Profile on the main menu.",
                                 "",
                                 "If you have any problems, please visit wap.chatly.example and select problem report." };

         Twogo.messageBox.show("Get GoCredits", "A request has been sent for " + amount + " to be added to your account.", Twogo.mainMenu);
         Twogo.messageBox.addLines(help);
         // The server is told only after the SMS send and the message box both succeeded; a throw
         // in between leads to the failure alert instead.
         Twogo.connection.send("COR", number, text);
      } catch (Throwable t) {
         Twogo.alertBox.show("Get GoCredits", "SMS sending failed. Please try send the SMS manually.",
             Twogo.mainMenu);
         Twogo.alertBox.addLine( "");
         Twogo.alertBox.addLine( "SMS the words *chatly* *credits* to:");
         // Only packages of type 1 are listed, each with its keyword, credit count and price.
         for (int i = 0; i < CreditPackage.size(); i++) {
            CreditPackage p = CreditPackage.getPackage(i);
            if (p.getType() == 1) {
               Twogo.alertBox.addLine( "_" + p.getKeyword() + "_ " + "for" + p.getCredits() + " GoCredits (" + p.getPrice() + ")");
            }
         }
      }
   }

   public static void initStatics() {
   }

   public static void clears() {
      connection = null;
   }

}
