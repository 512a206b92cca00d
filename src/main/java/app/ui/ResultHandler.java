package app.ui;

/**
 * The camera's result: the photo's bytes, or cancel (Back, or no camera).
 */
public interface ResultHandler {
	void onResult(byte[] data);

	void onCancel();
}
