/*
 * Worker thread for one Connection2. It removes items from the owner's queue in order and passes
 * Strings to onMessage and byte arrays to onBinary; items of any other type are dropped. It then
 * waits on the owner's lock for up to 2 s. Once running is false it exits and calls onStopped.
 */
package app.ui;

public class ConnectionWriter extends Thread
{
	private final Connection2 owner;
	boolean running;

	ConnectionWriter(final Connection2 owner)
	{
		this.owner = owner;
	}

	public void run()
	{
		running = true;

		try
		{
			while (running)
			{
				queueLoop: while (!owner.queue.isEmpty())
		 		{
					Object item = null;

					synchronized (owner.queue)
					{
						item = owner.queue.elementAt(0);
						owner.queue.removeElementAt(0);
					}

					if (item instanceof String)
					{
						owner.listener.onMessage((String)item);
						continue queueLoop;
					}
					else if (item instanceof byte[])
					{
						owner.listener.onBinary((byte[])item);
						continue queueLoop;
					}
				}

				try
				{
					synchronized (owner.lock)
			 		{
						// The timeout makes the queue get rechecked even if a notify arrives while
						// this thread is not waiting.
						owner.lock.wait(2000L);
			 		}
				}
				catch (Throwable e)
				{
					e.printStackTrace();
				}
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		owner.listener.onStopped();
	}
}
