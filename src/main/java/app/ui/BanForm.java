/*
 * Singleton form that bans one user or a list of users from a room. banOne or banMany records the
 * targets and room, focuses the reason field and shows the form. A ban action then sends one CRB
 * message per target with the chosen duration and reason text, and returns to the previous screen.
 */
package app.ui;

import java.util.Vector;

public class BanForm extends BaseScreen implements FormListener {

    /**
     * Built by initStatics; banOne and banMany require it to have run.
     */
    private static BanForm instance;
    private TextItem reasonField;
    private ChoiceField durationField;
    private Button banButton;
    /**
     * After banOne or banMany, exactly one of singleTarget and targetList is non-null, and
     * onAction branches on it.
     */
    private String singleTarget;
    private Vector targetList;

    private String room;

    static {
        Static.regClass(47);
        initStatics();
    }

    public BanForm() {
        super("Ban User");
        reasonField = new TextItem("Reason", 30, null, this);
        reasonField.setLabelOnTop(true);

        durationField = new ChoiceField("Duration");
        durationField.setText("1 hour");
        durationField.addTag("1 hour");
        durationField.addTag("1 day");
        durationField.addTag("3 days");

        banButton = new Button("Ban User", this);

        addItem(reasonField);
        addItem(durationField);
        addItem(banButton);
    }

    public static void banOne(String user, String room) {
        instance.targetList = null;
        instance.singleTarget = user;
        showBanForm(room);
    }

    public static void banMany(Vector users, String room) {
        instance.singleTarget = null;
        instance.targetList = users;
        showBanForm(room);
    }

    private static void showBanForm(String room) {
        // The room is sent as the last CRB field.
        instance.room = room;
        instance.focusItem(instance.reasonField);
        // Back always leads to Twogo.chatInput, whichever screen opened the form.
        instance.setPreviousScreen(Twogo.chatInput);
        MainCanvas.setScreen(instance);
    }

    /**
     * The field order is duration, user, reason, room. Any other source closes the form without
     * sending.
     */
    public void onAction(Item source) {
        if (source == banButton || source == reasonField) {
            if (singleTarget != null) {
                Twogo.connection.sendQuint("CRB", durationField.getText(), singleTarget, reasonField.getText(), room);
            } else {
                for (int idx = 0; idx < targetList.size(); idx++) {
                    String user = (String) targetList.elementAt(idx);
                    Twogo.connection.sendQuint("CRB", durationField.getText(), user, reasonField.getText(), room);
                }
            }
        }
        goBack();
    }

    public static void initStatics() {
        instance = new BanForm();
    }

    public static void clears() {
        instance = null;
    }
}
