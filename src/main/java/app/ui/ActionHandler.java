package app.ui;

/**
 * Callback interface for menu item actions.
 * Items notify their parent screen/container via this interface.
 */
public interface ActionHandler
{
	/**
	 * Implementations compare command with ==, so pass the same literal.
	 */
	void onCommand(String command);

	void onSelect();
}
