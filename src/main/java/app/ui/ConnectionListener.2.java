/*
 * Callbacks a connection uses to report lifecycle events and to hand over each queued text line or
 * byte block.
 */
package app.ui;

public interface ConnectionListener {
    public void onConnecting();
    public void onConnected();
    public void onError();
    public void onStateChanged();
    public void onDisconnected();
    public void onMessage(String line);
    public void onBinary(byte[] data);
}
