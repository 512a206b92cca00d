/**
 * Receives menu command strings and toggle requests from menu items.
 */
public interface MenuListener {
	void onCommand(String command);

	void toggle();
}
