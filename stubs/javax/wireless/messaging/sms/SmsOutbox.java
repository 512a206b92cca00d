// Stands in for the phone's SMS sending: microemu-jsr-120's sms:// connection
// (org.microemu.cldc.sms.Connection) opens as null. Named to MicroEmulator with
// "--impl javax.wireless.messaging.sms.SmsOutbox", this registers itself for the "sms" scheme, so
// the program's Connector.open("sms://...") gets a MessageConnection whose send appends a line
// "<address><tab><text>" to the file that the system property "sms.outbox" names (to standard
// output without it).
package javax.wireless.messaging.sms;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.Date;
import java.util.Map;
import javax.microedition.io.Connection;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;
import org.microemu.microedition.ImplFactory;
import org.microemu.microedition.ImplementationInitialization;
import org.microemu.microedition.io.ConnectorAdapter;

public class SmsOutbox extends ConnectorAdapter implements ImplementationInitialization {
  public void registerImplementation(Map parameters) {
    ImplFactory.registerGCF("sms", this);
  }

  public void notifyMIDletStart() {
  }

  public void notifyMIDletDestroyed() {
  }

  public Connection open(String name, int mode, boolean timeouts) {
    return new Outbox(name);
  }
}

class Outbox implements MessageConnection {
  private final String address;

  Outbox(String address) {
    this.address = address;
  }

  public Message newMessage(String type) {
    return newMessage(type, address);
  }

  /**
   * Every type gives a text message, unlike JSR-120, which builds binary ones too.
   */
  public Message newMessage(String type, String address) {
    Sms message = new Sms();
    message.setAddress(address);
    return message;
  }

  /**
   * Always 1, whatever the text length, unlike JSR-120, which counts segments.
   */
  public int numberOfSegments(Message message) {
    return 1;
  }

  public Message receive() throws IOException {
    throw new IOException("send-only connection");
  }

  public void send(Message message) throws IOException {
    String line = message.getAddress() + "\t" + ((TextMessage) message).getPayloadText();
    String file = System.getProperty("sms.outbox");
    if (file == null) {
      System.out.println(line);
      return;
    }
    Writer out = new FileWriter(file, true);
    out.write(line + "\n");
    out.close();
  }

  public void setMessageListener(MessageListener listener) {
  }

  public void close() {
  }
}

class Sms implements TextMessage {
  private String address;
  private String text;

  public String getAddress() {
    return address;
  }

  public void setAddress(String address) {
    this.address = address;
  }

  public Date getTimestamp() {
    return null;
  }

  public String getPayloadText() {
    return text;
  }

  public void setPayloadText(String text) {
    this.text = text;
  }
}
