package app.ui;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.InputConnection;
import javax.microedition.io.OutputConnection;
import javax.microedition.io.StreamConnection;

public class SocketClient extends BaseConnection
{
    private final Vector addressQueue;
    private DataInputStream input;
    private DataOutputStream output;
    private StreamConnection connection;
    private boolean binaryMode;
    
    public SocketClient(final ConnectionListener connectionListener) {
        super(connectionListener);
        this.addressQueue = new Vector();
        this.binaryMode = false;
        return;
    }
    
    public String getDelimiter() {
        return "\u0001";
    }
    
    public void run()
    {
        try
        {
            this.connection = (StreamConnection)Connector.open(this.getAddress(), 3, true);
            this.input = ((InputConnection)this.connection).openDataInputStream();
            this.output = ((OutputConnection)this.connection).openDataOutputStream();
        }
        catch (SecurityException ex) {
            this.setState((byte)(-1));
            this.listener.onError();
            return;
        }
        catch (Exception ex2) {
            this.retryNextAddress();
            return;
        }
        this.sendMessage("delta");
        if (this.getState() == -1) {
            this.retryNextAddress();
            return;
        }
        this.setState((byte)1);
        this.listener.onConnecting();
        while (this.getState() == 1) {
            if (this.binaryMode == true) {
                final byte[] binary = this.readBinary();
                if (binary == null) {
                    this.closeStreams(true);
                    break;
                }
                // A two-byte zero block ends binary mode
                if (binary.length == 2 && binary[0] == 0 && binary[1] == 0) {
                    this.binaryMode = false;
                }
                else {
                    this.enqueue(binary);
                }
            }
            else {
                final String line = this.readLine();
                if (line == null) {
                    this.closeStreams(true);
                    break;
                }
                if (line.equals("BM;")) {
                    this.binaryMode = true;
                }
                else {
                    this.enqueue(line);
                }
            }
        }
    }
    
    private void retryNextAddress() {
        if (this.hasAddress()) {
            this.removeAddress();
        }
        if (this.hasAddress()) {
            this.run();
        }
        else {
            this.closeStreams(true);
        }
    }
    
    public synchronized void handleLine(final String s) {
        if (this.getState() != -1) {
            return;
        }
        this.setAddress(s);
        this.setState((byte)0);
        new Thread(this).start();
    }
    
    private final void setAddress(final String s) {
        this.addressQueue.removeAllElements();
        this.addressQueue.insertElementAt("socket://" + s, 0);
    }
    
    private final String getAddress() {
        return (String)this.addressQueue.elementAt(0);
    }
    
    private final void removeAddress() {
        this.addressQueue.removeElementAt(0);
    }
    
    private final boolean hasAddress() {
        return !this.addressQueue.isEmpty();
    }
    
    public void disconnect() {
        this.closeStreams(false);
        super.disconnect();
    }
    
    private synchronized void closeStreams(final boolean b)
    {
        if (this.getState() == -1)
            return;
        try
        {
            if (this.input != null)
                this.input.close();
            if (this.output != null)
            {
                this.output.flush();
                this.output.close();
            }
            if (this.connection != null)
                this.connection.close();
        }
        catch (IOException ex)
        {
        }
        this.input = null;
        this.output = null;
        this.connection = null;
        final byte state = this.getState();
        this.setState((byte)(-1));
        if (b)
            switch (state)
            {
                case 0:
                    this.listener.onConnected();
                    break;
                case 1:
                    this.listener.onStateChanged();
                    break;
            }
    }
    
    // Decodes UTF-8 until a line ending in ";\n"
    private String readLine()
    {
        final StringBuffer sb = new StringBuffer();
        char c = '\u0001';
        try
        {
            while (true)
            {
                int byte1;
                char c2;

                byte1 = BaseConnection.readByte(this.input);
                if (byte1 == -1)
                    return null;
                if (byte1 == 0)
                    continue;
                if ((byte1 & 0x80) == 0x0)
                {
                    c2 = (char)byte1;
                }
                else if ((byte1 & 0xE0) == 0xC0)
                {
                    c2 = '\0';
                    c2 |= (char)((byte1 & 0x1F) << 6);
                    c2 |= (char)((this.input.read() & 0x3F) << 0);
                }
                else if ((byte1 & 0xF0) == 0xE0)
                {
                    c2 = '\0';
                    c2 |= (char)((byte1 & 0xF) << 12);
                    c2 |= (char)((this.input.read() & 0x3F) << 6);
                    c2 |= (char)((this.input.read() & 0x3F) << 0);
                }
                else if ((byte1 & 0xF8) == 0xF0)
                {
                    c2 = '\0';
                    c2 |= (char)((byte1 & 0x7) << 18);
                    c2 |= (char)((this.input.read() & 0x3F) << 12);
                    c2 |= (char)((this.input.read() & 0x3F) << 6);
                    c2 |= (char)((this.input.read() & 0x3F) << 0);
                }
                else
                {
                    c2 = '?';
                }
                if (c != ';' || c2 != '\n')
                    c = c2;
                else
                    return sb.toString();
                sb.append(c2);
            }
        }
        catch (Throwable t) {
            t.printStackTrace();
            return null;
        }
    }
    
    private byte[] readBinary() {
        int bytesRead = 0;
        try {
            final int length = this.input.readInt();
            if (length < 0) {
                return null;
            }
            final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            bytesRead = 0;
            while (bytesRead < length) {
                final int byte1 = BaseConnection.readByte(this.input);
                if (byte1 == -1) {
                    return null;
                }
                buffer.write(byte1);
                ++bytesRead;
            }
            return buffer.toByteArray();
        }
        catch (Throwable t) {
            t.printStackTrace();
            return null;
        }
    }
    
    public synchronized void sendMessage(final String s) {
        try {
            this.output.write(encodeUtf8(s + ";\n"));
            this.output.flush();
        }
        catch (Throwable t) {
            t.printStackTrace();
            this.closeStreams(true);
        }
    }
}
