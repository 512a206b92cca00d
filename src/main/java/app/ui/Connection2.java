/*
 * Abstract base for a text-and-binary message connection. Subclasses supply the field delimiter,
 * connect and sendMessage. The constructor starts a ConnectionWriter thread that takes items from
 * the shared queue and hands them to the listener. enqueue and disconnect both notify lock to wake
 * that thread. The send helpers join their fields with getDelimiter() before calling sendMessage.
 */
package app.ui;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.util.Vector;

public abstract class Connection2 implements Runnable
{
	protected ConnectionListener listener;
	/**
	 * Shared with ConnectionWriter, which removes items from the front. Only String and byte[]
	 * items reach the listener.
	 */
	final Vector queue;
	/**
	 * Monitor the writer waits on. enqueue and disconnect notify it so the writer does not sit out
	 * its full 2 s timeout.
	 */
	final Object lock = new Object();
	private final ConnectionWriter writer;
	private byte state;

	public Connection2(final ConnectionListener listener)
	{
		if (listener == null)
		{
			throw new IllegalArgumentException();
		}
		this.listener = listener;
		// -1 is the state before any connect attempt.
		setState((byte) -1);
		queue = new Vector();
		writer = new ConnectionWriter(this);
		// The writer starts here, so queued items can be delivered as soon as construction ends.
		// The listener was already checked and stored above.
		writer.start();
	}

	protected synchronized void setState(final byte state)
	{
		this.state = state;
	}

	public synchronized byte getState()
	{
		return state;
	}

	protected void enqueue(final Object message)
	{
		// The item is added before the notify, so a woken writer finds it in the queue.
		queue.addElement(message);

		synchronized (lock)
		{
			lock.notifyAll();
		}
	}

	public abstract String getDelimiter();

	public abstract void connect(String host);

	public void disconnect()
	{
		// The writer leaves its loop on its next check of running and then calls onStopped. The
		// notify below makes that check happen at once.
		writer.running = false;

		synchronized (lock)
		{
			lock.notifyAll();
		}
	}

	public abstract void sendMessage(String message);

	public void sendPair(final String param1, final String param2)
	{
		// The capacity leaves out the delimiters and only sizes the buffer. For example,
		// sendPair("PSPG", jid) sends "PSPG", the delimiter, then jid.
		final StringBuffer buffer = new StringBuffer(param1.length() + param2.length());
		buffer.append(param1);
		buffer.append(getDelimiter());
		buffer.append(param2);
		sendMessage(buffer.toString());
	}

	public void sendTriple(final String param1, final String param2, final String param3)
	{
		final StringBuffer buffer =
			new StringBuffer(param1.length() + param2.length() + param3.length());
		buffer.append(param1);
		buffer.append(getDelimiter());
		buffer.append(param2);
		buffer.append(getDelimiter());
		buffer.append(param3);
		sendMessage(buffer.toString());
	}

	public void sendQuad(final String param1, final String param2, final String param3,
		final String param4)
	{
		final StringBuffer buffer =
			new StringBuffer(param1.length() + param2.length() + param3.length() + param4.length());
		buffer.append(param1);
		buffer.append(getDelimiter());
		buffer.append(param2);
		buffer.append(getDelimiter());
		buffer.append(param3);
		buffer.append(getDelimiter());
		buffer.append(param4);
		sendMessage(buffer.toString());
	}

	public void sendQuint(final String param1, final String param2, final String param3,
		final String param4, final String param5)
	{
		final StringBuffer buffer =
			new StringBuffer(param1.length() + param2.length() + param3.length() + param4.length() +
							 param5.length());
		buffer.append(param1);
		buffer.append(getDelimiter());
		buffer.append(param2);
		buffer.append(getDelimiter());
		buffer.append(param3);
		buffer.append(getDelimiter());
		buffer.append(param4);
		buffer.append(getDelimiter());
		buffer.append(param5);
		sendMessage(buffer.toString());
	}

	/**
	 * Any delimiter inside a non-null element is replaced by a space, in the caller's array
	 * itself. No delimiter follows the last element. With delimiter ";", {"A","b;c"} becomes "A;b
	 * c".
	 */
	public void sendArray(final String[] data)
	{
		final StringBuffer buffer = new StringBuffer();

		for (int i = 0; i < data.length; ++i)
		{
			if (data[i] != null)
			{
				data[i] = UiUtils.replace(data[i], getDelimiter(), " ");
			}
			buffer.append(data[i]);

			if (i != data.length - 1)
			{
				buffer.append(getDelimiter());
			}
		}

		sendMessage(buffer.toString());
	}

	// Tries up to ten reads before giving up with -1.
	protected static final int readByte(final DataInputStream in)
	{
		if (in == null)
		{
			return -1;
		}

		int result = -1;

		try
		{
			for (int i = 0; i < 10; ++i)
			{
				result = in.read();

				if (result != -1)
				{
					return result;
				}
			}
		}
		catch (Exception e)
		{
			// An exception also yields -1, so callers cannot tell a failed read from an empty one.
			return -1;
		}

		return -1;
	}

	/**
	 * Encodes like UTF-8, but NUL becomes the two bytes 0xC0 0x80, so the output never contains a
	 * zero byte. Each char, including each half of a surrogate pair, is encoded separately. For
	 * example, 'é' (0xE9) becomes 0xC3 0xA9.
	 */
	protected static final byte[] encodeUtf8(final String s)
	{
		final ByteArrayOutputStream buffer = new ByteArrayOutputStream();

		for (int i = 0; i < s.length(); ++i)
		{
			final char c = s.charAt(i);

			if (c == 0x0000 || c >= 0x0080)
			{
				// In this branch c is either 0 or at least 0x80, so the test is true exactly for
				// chars 0x800 and above, which take three bytes.
				if (c != 0x0000 && (c < 0x0080 || c >= 0x0800))
				{
					buffer.write((byte)(0xe0 | (0x0f & (c >> 12))));
					buffer.write((byte)(0x80 | (0x3f & (c >> 6))));
					buffer.write((byte)(0x80 | (0x3f & c)));
				}
				else
				{
					buffer.write((byte)(0xc0 | (0x1f & (c >> 6))));
					buffer.write((byte)(0x80 | (0x3f & c)));
				}
			}
			else
			{
				buffer.write((byte)c);
			}
		}

		return buffer.toByteArray();
	}
}
