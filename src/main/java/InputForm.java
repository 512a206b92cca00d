/*
 * Singleton form that holds text fields and buttons added at runtime. When a button fires, it
 * sends that button's target string followed by each text field's text, each prefixed by the
 * connection's separator, then returns to the previous screen.
 */
import java.util.Hashtable;

public class InputForm extends BaseForm implements ItemActionListener{
	private static InputForm instance;
	/**
	 * Maps each button to the target string sent when it is pressed.
	 */
	private Hashtable submitTargets=new Hashtable();

	static{
		Static.regClass(3);
		initStatics();
	}
	
	public static InputForm getInstance(){
		if( instance==null ){
			instance=new InputForm();
		}
		return instance;
	}

	private InputForm() {
		super();
	}

	protected void onInit(){
		super.onInit();
		// Back leads to whichever screen was active when init ran.
		setBackScreen( MainCanvas.getActiveScreen() );
	}	

	public void showForm(String title){
		setTitle(title);
		setShown(true);
		// Items are cleared after the form is shown, so fields and buttons must be added after
		// showForm.
		clear();
	}

	public void addTextField(String name,int restrict,byte style){
		TextFieldItem item=new TextFieldItem(name,restrict,null,this);
		item.setLabelVisible(true);
		addItem(item);
	}
	
	public void addButton(String title,String submitTarget){
		ContinueButton button=new ContinueButton(title, this);
		addItem(button);
		submitTargets.put(button, submitTarget);
	}

	public void close(){
		setShown(false);
	}
	
	public void onAction(FormItem item){
		ContinueButton button=new ContinueButton("Submit",this);
		String submitStr=(String) submitTargets.get(item); 
		String input;
		// Example: target REG, fields a and b, separator s sends REGsasb.
		for( int a=0; a<size(); a++ ){
			if( itemAt(a) instanceof TextFieldItem ){
				input=Twogo.connection.getSeparator()+((TextFieldItem)itemAt(a)).getText();
				submitStr+=input;
			}
		}
		Twogo.connection.send( submitStr );
		goBack();
	}

	/**
	 * Initializes the static variables of the class.
	 */
	public static void initStatics(){
		instance=new InputForm();
	}
	
	/**
	 * This function destroys all the static variables of the class.
	 */
	public static void clears(){
		instance=null;
	}

}
