package app.ui;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.InputConnection;
import javax.microedition.io.OutputConnection;
import javax.microedition.io.StreamConnection;

import javax.microedition.io.Connector;

public class SocketClient extends Connection2 {
    private final Vector urlQueue = new Vector();
    private DataInputStream input;
    private DataOutputStream output;
    private StreamConnection connection;
    private boolean inBinaryMode = false;

    public SocketClient(ConnectionListener connectionListener) {
        super(connectionListener);
    }

    public String getDelimiter() {
        return "\u0001";
    }

    public void run() {
        try {
            this.connection = (StreamConnection) Connector.open(getUrl(), 3, true);
            this.input = ((InputConnection) this.connection).openDataInputStream();
            this.output = ((OutputConnection) this.connection).openDataOutputStream();
        } catch (SecurityException e) {
            setState((byte) -1);
            this.listener.onAccessDenied();
            return;
        } catch (Exception e) {
            retryConnect();
            return;
        }
        sendMessage("delta");
        if (getState() == -1) {
            retryConnect();
            return;
        }
        setState((byte) 1);
        this.listener.onConnectionOpened();
        while (getState() == 1) {
            byte[] binaryBlock;
            String readLine;
            if (this.inBinaryMode) {
                binaryBlock = readBinaryBlock();
                if (binaryBlock == null) {
                    close(true);
                    return;
                } else if (binaryBlock.length == 2 && binaryBlock[0] == (byte) 0 && binaryBlock[1] == (byte) 0) {
                    // a two-byte zero block ends binary mode
                    this.inBinaryMode = false;
                } else {
                    enqueue(binaryBlock);
                }
            } else {
                readLine = readLine();
                if (readLine == null) {
                    close(true);
                    return;
                } else if (readLine.equals("BM;")) {
                    this.inBinaryMode = true;
                } else {
                    enqueue(readLine);
                }
            }
        }
    }

    private void retryConnect() {
        if (hasUrls()) {
            removeUrl();
        }
        if (hasUrls()) {
            run();
        } else {
            close(true);
        }
    }

    public synchronized void connect(String host) {
        if (getState() == -1) {
            setUrl(host);
            setState((byte) 0);
            new Thread(this).start();
        }
    }

    private final void setUrl(String host) {
        this.urlQueue.removeAllElements();
        this.urlQueue.insertElementAt(new StringBuffer().append("socket://").append(host).toString(), 0);
    }

    private final String getUrl() {
        return (String) this.urlQueue.elementAt(0);
    }

    private final void removeUrl() {
        this.urlQueue.removeElementAt(0);
    }

    private final boolean hasUrls() {
        return !this.urlQueue.isEmpty();
    }

    public void disconnect() {
        close(false);
        super.disconnect();
    }

    private synchronized void close(boolean notifyDisconnect) {
        if (getState() != -1) {
            try {
                if (this.input != null) {
                    this.input.close();
                }
                if (this.output != null) {
                    this.output.flush();
                    this.output.close();
                }
                if (this.connection != null) {
                    this.connection.close();
                }
            } catch (IOException e) {
            }
            this.input = null;
            this.output = null;
            this.connection = null;
            byte previousState = getState();
            setState((byte) -1);
            if (notifyDisconnect) {
                switch (previousState) {
                    case 1:
                        this.listener.onConnectionLost();
                        return;
                    case 0:
                        this.listener.onConnectFailed();
                        return;
                    default:
                        return;
                }
            }
        }
    }

    private String readLine() {
        StringBuffer line = new StringBuffer();
        char prev = '\u0001';
        while (true) {
            try {
                int data = Connection2.readByte(this.input);
                if (data == -1) {
                    return null;
                }
                if (data == 0) {
                    continue;
                } else {
                    char ch;
                    if ((data & 128) == 0) {
                        ch = (char) data;
                    } else if ((data & 224) == 192) {
                        ch = (char) ((((data & 31) << 6) | ((this.input.read() & 63) << 0)) & 65535);
                    } else if ((data & 240) == 224) {
                        ch = (char) (((((data & 15) << 12) | ((this.input.read() & 63) << 6)) | ((this.input.read() & 63) << 0)) & 65535);
                    } else if ((data & 248) == 240) {
                        ch = (char) ((((((data & 7) << 18) | ((this.input.read() & 63) << 12)) | ((this.input.read() & 63) << 6)) | ((this.input.read() & 63) << 0)) & 65535);
                    } else {
                        ch = '?';
                    }
                    if (prev == ';' && ch == '\n') {
                        return line.toString();
                    }
                    prev = ch;
                    line.append(ch);
                }
            } catch (Throwable e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    private byte[] readBinaryBlock() {
        byte[] data = null;
        try {
            int length = this.input.readInt();
            if (length < 0) {
                return null;
            }
            ByteArrayOutputStream block = new ByteArrayOutputStream();
            int i = 0;
            while (i < length) {
                int b = Connection2.readByte(this.input);
                if (b == -1) {
                    return null;
                }
                block.write(b);
                i++;
            }
            data = block.toByteArray();
            return data;
        } catch (Throwable e) {
            e.printStackTrace();
            return data;
        }
    }

    public synchronized void sendMessage(String message) {
        try {
            this.output.write(Connection2.encodeUtf8(new StringBuffer().append(message).append(";\n").toString()));
            this.output.flush();
        } catch (Throwable e) {
            e.printStackTrace();
            close(true);
        }
    }
}
