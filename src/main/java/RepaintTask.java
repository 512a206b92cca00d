// Forces the first few repaints of the camera canvas.
public final class RepaintTask implements Runnable {
	RepaintTask() {
	}

	public void run() {
		// Stops after three forced repaints. startCapture resets the count.
		if(CameraCanvas.repaintCount < 3) {
			CameraCanvas.instance.repaint();
			CameraCanvas.instance.serviceRepaints();
			++CameraCanvas.repaintCount;
		}

	}
}
