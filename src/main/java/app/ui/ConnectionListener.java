/*
 * Callbacks a Connection2 uses to report connection lifecycle events and each delivered text or
 * binary message.
 */
package app.ui;

public interface ConnectionListener 
{
	public void onConnectionOpened();
	public void onConnectFailed();
	public void onAccessDenied();
	public void onConnectionLost();
	public void onStopped();
	public void onMessage(String message);
	public void onBinary(byte[] message);
}
