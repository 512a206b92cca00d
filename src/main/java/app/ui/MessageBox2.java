/*
 * An alert with a single Continue command. showAlert fills it and displays it, and both the cancel
 * key and confirm close it.
 */
package app.ui;

public class MessageBox2 extends BaseForm
{
    public MessageBox2()
    {
        super();

        rightLabel = "";
        addCommand("Continue");
    }

    public void showAlert(String title, String text, ItemListScreen previousScreen)
    {
        try
        {
            clear();

            setTitle(title);
            showMessage(text);

            setPreviousScreen(previousScreen);

            // rightLabel is reset to null for each alert, although the constructor sets it to an
            // empty string.
            rightLabel = null;

            super.goBackNow();
        }
        catch(Throwable t)
        {
            // Any failure while building the alert is printed and swallowed, so the alert may not
            // be shown.
            t.printStackTrace();
        }
    }

    public void onCancelKey()
    {
        close();
    }

    public void onConfirm()
    {
        onCancelKey();
    }
}
