/*
 * Worker thread that delivers a connection's queued items to its listener. It takes items from the
 * front one at a time and passes strings to onMessage and byte arrays to onBinary. When the queue
 * is empty it waits on the connection's lock for up to two seconds before checking again.
 */
package app.ui;

public class SendLoopThread extends Thread {
	
    private boolean running;
	private final MessageConnection2 owner;
	
    private SendLoopThread(MessageConnection2 owner) {
    	this.owner = owner;
    }
    
	public void run() {
        running = true;
		try {
            while (running) {
            	while(!MessageConnection2.getQueue(owner).isEmpty()) {
	            	Object item = null;
	                synchronized (MessageConnection2.getQueue(owner)) {
		                item = MessageConnection2.getQueue(owner).elementAt(0);
		                MessageConnection2.getQueue(owner).removeElementAt(0);
	                }
		            	
	            	// Items of any other type are removed and dropped without notice.
	            	if(item instanceof String) {
	            		owner.listener.onMessage((String)item);
	            	} else if(item instanceof byte[]) {
	            		owner.listener.onBinary((byte[])(byte[])item);
	            	}
            	} 
            	
            	// Enter the waiting monitor:
            	try {
	                synchronized (MessageConnection2.getLock(owner)) {
		                // The timed wait means a missed notify delays delivery by at most about
		                // two seconds.
		                MessageConnection2.getLock(owner).wait(2 * 1000);
	                }
            	} catch (Throwable err) {
            		err.printStackTrace();
            	}
            }
        } catch(Exception e) {
        	e.printStackTrace();
        }

		// Reached when the running flag is cleared or an exception escapes the loop, so the
		// listener hears of shutdown either way.
		owner.listener.onDisconnected();
    }

    SendLoopThread(MessageConnection2 owner, MarkerType marker) {
    	this(owner);
    }
    
    static boolean setRunning(SendLoopThread object, boolean value) {
    	return object.running = value;
    }
}
