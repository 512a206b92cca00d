package app.ui;

/**
 * Scheduled task that repaints the camera viewfinder up to three times.
 */
public final class RepaintTask implements Runnable
{
	RepaintTask()
	{
	}

	public void run()
	{
		// Repaints only while repaintCount is below 3; startCapture resets the count.
		if (CameraCanvas.repaintCount < 3)
		{
			CameraCanvas.instance.repaint();
			CameraCanvas.instance.serviceRepaints();
			CameraCanvas.repaintCount++;
		}
	}
}
