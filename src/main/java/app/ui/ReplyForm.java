/*
 * Provides one shared form screen that is built at run time from labelled text fields and reply
 * buttons. showTitled() resets it, and addTextField() and addReplyOption() fill it, mapping each
 * button to its argument in replies. Pressing a button sends that argument followed by every text
 * field's text, joined by the connection's delimiter, and then goes back.
 */
package app.ui;

import java.util.Hashtable;

/**
 * Form with text fields and reply options. Choosing an option sends its
 * argument together with the entered texts.
 */
public class ReplyForm extends BaseScreen
        implements FormListener{

    /** Singleton reference. */
    private static ReplyForm instance;

    /**
     * Maps each reply Button to the argument string sent when it is pressed.
     */
    private Hashtable replies;

    static {
        Static.regClass(3);
        initStatics();
    }

    public static ReplyForm getInstance() {
        if (instance == null) {
            instance = new ReplyForm();
        }
        return instance;
    }

    private ReplyForm() {
        super();
        replies = new Hashtable();
    }

    protected void onBeforeBack() {
        super.onBeforeBack();
        // Stores the screen shown at the time of going back as the previous screen.
        setPreviousScreen(MainCanvas.getScreen());
    }

    public void showTitled(String title) {
        setTitle(title);
        setCompact(true);
        clear();
    }

    public void addTextField(String label, int initialSizeLimit, byte constraints) {
        TextItem field = new TextItem(label, initialSizeLimit, null, this);
        field.setLabelOnTop(true);
        addItem(field);
    }

    public void addReplyOption(String title, String argument) {
        Button button = new Button(title, this);
        addItem(button);
        replies.put(button, argument);
    }

    public void dismiss() {
        setCompact(false);
    }

    public void onAction(Item button) {
        new Button("Submit", this);
        String data = (String)replies.get(button);

        // Appends fields in item order: argument a with fields x and y sends a, delimiter, x,
        // delimiter, y.
        for (int i = 0; i < size(); i++) {
            if (getItem(i) instanceof TextItem) {
                data = data + Twogo.connection.getDelimiter() +
                       ((TextItem)getItem(i)).getText();
            }
        }
        Twogo.connection.sendMessage(data);
        goBack();
    }

    /** Method provides automatic initialization of class. */
    public static void initStatics() {
        instance = new ReplyForm();
    }

    public static void clears() {
        instance = null;
    }
}
