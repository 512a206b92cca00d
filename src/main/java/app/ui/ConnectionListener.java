package app.ui;

/**
 * Callbacks for a connection; onMessage, onBinary and onStopped arrive on the writer thread.
 */
public interface ConnectionListener 
{
	public void onConnecting();
	public void onConnected();
	public void onDisconnected();
	public void onError();
	public void onStopped();
	public void onMessage(String message);
	public void onBinary(byte[] message);
}
