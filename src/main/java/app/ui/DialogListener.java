package app.ui;

/**
 * Result callback of dialogs and forms: the source tells the caller which one answered.
 */
public interface DialogListener
{
	/**
	 * Result is typed Object, so each implementation casts it according to the source that sent
	 * it.
	 */
	void onDialogResult(Object source, Object result);
}
