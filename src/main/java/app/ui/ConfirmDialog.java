/*
 * Shows a titled message that the user accepts or declines and passes the choice to a Pageable
 * listener. show resets the dialog, stores choiceId and displays it. setListener must run before
 * either key handler, because both handlers clear choiceId and then call the listener's pause or
 * resume.
 */
package app.ui;

public class ConfirmDialog extends BaseForm
{
    private Pageable listener;

    public String choiceId;

    public ConfirmDialog()
    {
        super();
        rightLabel = "Decline";
    }

    public void showConfirm(String title, String text, String originalChoiceId)
    {
        show(title, text, originalChoiceId, true);
    }

    public void show(String title, String text, String originalChoiceId, boolean canGoBack)
    {
        this.canGoBack = canGoBack;
        choiceId = originalChoiceId;

        clear();

        setTitle(title);
        showMessage(text);

        Twogo.notifyUser(6, -1);

        setPreviousScreen(null);
        super.goBackNow();
    }

    public void setListener(Pageable listener)
    {
        this.listener = listener;

        // Old commands are cleared first, so repeated calls leave only the current listener's
        // label as a command.
        clearCommands();
        addCommand(this.listener.getLabel());
        rightLabel = this.listener.getHint();
    }

    public void onCancelKey()
    {
        choiceId = null;
        listener.pause();
    }

    public void onConfirm()
    {
        choiceId = null;
        listener.resume();
    }
}
