/*
 * Base for a delimiter-separated message connection. Subclasses supply the delimiter, line parsing
 * and the actual send, and this class joins fields with that delimiter. It also owns an inbound
 * queue. The constructor starts a SendLoopThread, which drains the queue and hands strings and
 * byte arrays to the listener. enqueue wakes that thread through the shared lock, and disconnect
 * clears its running flag and wakes it, so it ends and reports onDisconnected.
 */
package app.ui;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.util.Vector;

public abstract class MessageConnection2 implements Runnable {

	private final SendLoopThread sendThread;
	/**
	 * Inbound items waiting for the send thread; the send thread removes them from the front.
	 */
	private final Vector queue;
	/**
	 * Monitor the send thread waits on; notifying it cuts that thread's two-second wait short.
	 */
	private final Object lock = new Object();

	private byte state;
	protected ConnectionListener listener;

	public MessageConnection2(ConnectionListener listener) {
		if (listener == null)
			throw new IllegalArgumentException();
		this.listener = listener;
		// Starts in state -1; state reads and writes synchronize on this object, not on lock.
		setState((byte) -1);
		queue = new Vector();
		// The null marker only selects the package-level constructor; the queue is already
		// assigned before the thread starts.
		sendThread = new SendLoopThread(this, null);
		sendThread.start();
	}

    // State methods

	protected synchronized void setState(byte newState) {
		state = newState;
	}

	public synchronized byte getState() {
		return state;
	}

	// Queue methods
	
	protected void enqueue(Object message) {
		// Vector methods are synchronized, so adding needs no extra lock; lock is held only to
		// notify.
		queue.addElement(message);
		synchronized (lock) {
			lock.notifyAll();
		}
	}
	
    // Subclass must override these:
	public abstract String getDelimiter();
    public abstract void handleLine(String line);
    public abstract void sendMessage(String msg);

	// Connection methods

	public void disconnect() {
		SendLoopThread.setRunning(sendThread, false);
		synchronized (lock) {
			lock.notifyAll();
		}
	}

	// Message sending methods
	
	public void sendPair(String key, String value) {
		// The capacity leaves out the delimiter, so the buffer may grow once; a null key or value
		// throws NullPointerException at length().
		StringBuffer buffer = new StringBuffer(key.length() + value.length());
		buffer.append(key);
		buffer.append(getDelimiter());
		buffer.append(value);
		sendMessage(buffer.toString());
	}

	public void sendTriple(String v1, String v2, String v3) {
		StringBuffer buffer = new StringBuffer(v1.length() + v2.length()
				+ v3.length());
		buffer.append(v1);
		buffer.append(getDelimiter());
		buffer.append(v2);
		buffer.append(getDelimiter());
		buffer.append(v3);
		sendMessage(buffer.toString());
	}

	public void sendQuad(String v1, String v2, String v3, String v4) {
		StringBuffer buffer = new StringBuffer(v1.length() + v2.length()
				+ v3.length() + v4.length());
		buffer.append(v1);
		buffer.append(getDelimiter());
		buffer.append(v2);
		buffer.append(getDelimiter());
		buffer.append(v3);
		buffer.append(getDelimiter());
		buffer.append(v4);
		sendMessage(buffer.toString());
	}

	public void sendQuint(String v1, String v2, String v3, String v4, String v5) {
		StringBuffer buffer = new StringBuffer(v1.length() + v2.length()
				+ v3.length() + v4.length() + v5.length());
		buffer.append(v1);
		buffer.append(getDelimiter());
		buffer.append(v2);
		buffer.append(getDelimiter());
		buffer.append(v3);
		buffer.append(getDelimiter());
		buffer.append(v4);
		buffer.append(getDelimiter());
		buffer.append(v5);
		sendMessage(buffer.toString());
	}

	/**
	 * Each non-null chunk is rewritten in place through UiUtil.replace with the delimiter and a
	 * space. A null chunk is appended as the text null, and no delimiter follows the last chunk.
	 */
	public void sendArray(String[] chunks) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < chunks.length; i++) {
			if (chunks[i] != null)
				chunks[i] = UiUtil.replace(chunks[i], getDelimiter(), " ");
			sb.append(chunks[i]);
			if (i != chunks.length - 1) {
				sb.append(getDelimiter());
			}
		}
		sendMessage(sb.toString());
	}

	// Utility methods for encoding and input
	
	protected static final int readByte(DataInputStream in) {
		// Makes up to ten reads and returns the first byte it gets. It returns -1 after ten
		// end-of-stream results, on any exception, or for a null stream.
		if (in == null)
			return -1;
		byte num = 0;
		try {
			while(num < 10) {
				int tmp = in.read();
				if (tmp != -1) return tmp;
				num++;
			}
		} catch (Exception e) {
			// IO error will return -1 too
		}
		return -1;
	}


	protected static final byte[] encodeUtf8(String str) {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			// Characters 1 to 127 take one byte, and NUL and 128 to 2047 take two, so NUL becomes
			// 0xC0 0x80 and never a zero byte. The rest take three. Example: 'é' (233) gives 192|3
			// = 0xC3, then 128|41 = 0xA9.
			if (c != '\0' && c < 128) {
				buffer.write(c);
			} else if (c == '\0' || c >= 128 && c < 2048) {
				buffer.write((byte) (192 | 31 & c >> 6));
				buffer.write((byte) (128 | 63 & c));
			} else {
				buffer.write((byte) (224 | 15 & c >> 12));
				buffer.write((byte) (128 | 63 & c >> 6));
				buffer.write((byte) (128 | 63 & c));
			}
		}
		return buffer.toByteArray();
	}

	// Accessors for own fields by the send thread:
	
	static Vector getQueue(MessageConnection2 c) {
		return c.queue;
	}

	static Object getLock(MessageConnection2 c) {
		return c.lock;
	}
}
