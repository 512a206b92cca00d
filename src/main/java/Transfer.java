/*
 * Tracks one chat transfer or invite (image, file, contact, credits or group chat, chosen by the
 * kind char) together with the TransferNotice row shown for it in the chat menu. Outgoing ones
 * come from the ChatWindow constructor and report progress through setProgress. Incoming ones are
 * registered by id for findById and receive their data through appendChunk. onCommand turns the
 * row's menu choices into SUA, SUR or CPJ sends on Twogo.connection, into viewing or saving the
 * image, or hands them to the chat window.
 */
import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class Transfer implements MenuListener{

    private char kind;
    private String id;
    private String size;
    private byte[] data;
    private String buffer;

    private TransferNotice view;
    private ChatWindow session;
    private boolean in;
    private String fileName;

    /**
     * Holds only transfers built by the incoming constructor; findById scans it in order and calls
     * getId on each entry.
     */
    private static Vector transfers;

    static {
        Static.regClass(25);
        initStatics();
    }

    public static Transfer findById(String s) {
        for(int i=0;i<transfers.size();i++) {
            Transfer t=(Transfer)transfers.elementAt(i);
            if(t.getId().equals(s)) return t;
        }
        return null;
    }

    /**
     * Outgoing transfer: id stays null and it is not added to transfers, yet in is set to true.
     */
    public Transfer(char kind, ChatWindow c,String size) {
       this.kind=kind; this.size=size;
       this.session = c;
       this.in=true;
       view = new TransferNotice(size,true,kind,this);
       session.getChatMenu().add(this);
    }


    /**
     * For a group-chat invite ('G'), size carries the group id used by onCommand rather than a
     * size.
     */
    public Transfer(String id, char kind, String from,String size) {
        this.id=id; this.kind=kind;
        this.size=size;
        this.in=false;
        session = ChatList.openChat(from+Constants.domainSuffix);
        view = new TransferNotice(size,false,kind,this);
        view.addTag("Accept");
        view.addTag("Decline");
         session.getChatMenu().add(this);
        transfers.addElement(this);
    }


    public String getId() {
        return id;
    }

    public boolean isIncoming() {
        return in;
    }




    /**
     * chunkIndex is zero-based and size holds the total count as a decimal string. For example, with
     * size "5" the call with chunkIndex 4 fills the bar to 5 and marks the send complete.
     */
    public void setProgress(int chunkIndex) {
       view.setValue(chunkIndex+1);
       if(chunkIndex==Integer.parseInt(size)-1) {
           view.setState(TransferNotice.IDLE);
           view.setText("Sending Complete");
       }
    }

    public void setFileName(String s) {
        this.fileName = s;
    }

    /**
     * Chunks are joined as text and decoded only once, when the last chunk arrives (chunkIndex ==
     * total-1). A partial Base64 string is never decoded.
     */
    public void appendChunk(int chunkIndex, int total, String content) {
        // Chunks are appended in call order; chunkIndex only drives the bar and the completion
        // check.
        if(buffer==null) buffer=content; else buffer+=content;
        view.setValue(chunkIndex+1); view.setMaxValue(total);
        if(chunkIndex==total-1) {
            this.data=Base64.decode(buffer);
            buffer=null;
            view.setState(TransferNotice.DONE);
            view.setText("Download Complete");
            if(this.kind=='I') view.addTag("View");
            view.addTag("Save");
            // Copies the chat menu's commands onto the row, so the finished row also offers the
            // chat's own actions.
            for(int i=0;i<session.getChatMenu().commands.size();i++) {
                view.addTag((String)session.getChatMenu().commands.elementAt(i));
            }
            System.gc();
        }
    }


    public TransferNotice getView() {
        return view;
    }

    public void onCommand(String command) {

        // Matching uses ==, so the command must be the same String instance as the literal here;
        // equal string literals are interned to one instance.
        if(command == "Accept") {
            // DONE is set first. Image and file downloads then switch to BUSY with a bar counted
            // in chunks: size "12" gives a 0/12 bar.
            view.setState(TransferNotice.DONE);
            if(kind=='C') {
                Twogo.connection.send("SUA", id);
            } else if(kind=='R') {
                Twogo.connection.send("SUA", id);
            } else if(kind=='I') {
                view.setText("Downloading Image..."); view.setMaxValue(Integer.parseInt(size)); view.setValue(0);
                view.setState(TransferNotice.BUSY);
                System.gc();
                Twogo.connection.send("SUA", id);
            } else if(kind=='F') {
                view.setText("Downloading File..."); view.setMaxValue(Integer.parseInt(size)); view.setValue(0);
                view.setState(TransferNotice.BUSY);
                Twogo.connection.send("SUA", id);
            } else if(kind=='G') {

                // For 'G', size is the group id: it names the new group chat and is sent with CPJ.
                Twogo.lastListScreen=Twogo.chatList;

                GameCanvas.showScreen(GroupChat.createGroupChat(size, session.getName()).getScreen());
                Twogo.connection.send("CPJ", size);
            }
            // Nulls the row's tags, which removes Accept and Decline once the offer is answered.
            view.clearOptions();
            return;
        } else if(command == "Decline") {
            view.setState(TransferNotice.CANCELED); view.clearOptions();
            // Group invites send nothing on decline; other kinds send SUR with the id.
            if(kind!='G') Twogo.connection.send("SUR", id);
            return;
        } else if(command=="View") {
            // data is set by appendChunk only after the last chunk, and the View tag is added at
            // that same point.
            Twogo.messageBox.addEntry("2go", "", session.getChatMenu());
            Twogo.messageBox.addItem(new ImageItem(Image.createImage(data, 0, data.length)));
        } else if(command=="Save") {
            // The default name comes from the id: "ab12" (six chars or fewer) becomes
            // "2go_ab12.jpg", while "x1234567" keeps its last six chars as "234567.jpg". The .jpg
            // ending is used for every kind.
            if(fileName==null) {
                if(id.length() <= 6) {
                    fileName="2go_"+ id +".jpg";
                }
                else fileName=id.substring(id.length()-6)+".jpg";
            }
            
            FileBrowser.startSave(session, session.getChatMenu(), fileName, data);
        } else {
            // Any other command, including "Write" from toggle, goes to the chat window.
            session.handleAction(command);
        }


    }

    public void toggle() {
        // A focused row opens its owner's menu; otherwise the chat receives "Write".
        if(view.isFocused()) {
            view.owner.openMenu();
        } else {
            onCommand("Write");
        }
    }

    public static void initStatics() {
        transfers=new Vector();
    }

    public static void clears() {
        transfers=null;
    }

}
