package app.ui;

/**
 * Callback for form item actions (button taps, etc).
 */
public interface FormListener
{
	/**
	 * Button calls this for both select and command, passing itself.
	 */
	void onAction(Item item);
}
