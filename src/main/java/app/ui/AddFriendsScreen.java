package app.ui;

public class AddFriendsScreen extends BaseScreen implements FormListener, ActionHandler
{
	private static AddFriendsScreen instance;
	public static char separatorChar;
	private Button submitItem = new Button("Submit", this);

	static
	{
		Static.regClass(38);
		initStatics();
	}

	public static AddFriendsScreen getInstance()
	{
		if (instance == null)
		{
			instance = new AddFriendsScreen();
		}

		return instance;
	}

	private AddFriendsScreen()
	{
		super("Add Friends");
	}

	public void goBackNow()
	{
		clear();
		setCompact(true);
		setPreviousScreen(MainCanvas.getScreen());
		ContactList.loadContacts();

		if (ContactList.size() == 0)
		{
			goBack();
			Twogo.notifier.showAlert("Add Friends",
			"2go was unable to find any friends on your SIM or Phone. "
			+ "Please try add a friend by mobile number instead.  ", Twogo.addFriendMenu);
			return;
		}

		TokenItem.createItems("Select some friends from your phonebook "
		+ "who you would like to add/invite:", this);

		for (int i = 0; i < ContactList.size(); ++i)
		{
			final Item item = new SelectItem(ContactList.getName(i));
			item.addTag("Submit");
			addItem(item);
		}

		addItem(submitItem);
		setCompact(false);
		MainCanvas.setScreen(this);
	}

	public void onAction(final Item item)
	{
		if (item == submitItem)
		{
			final StringBuffer buffer = new StringBuffer("UIP");

			for (int i = 0; i < size(); ++i)
			{
				final Item contactItem = getItem(i);

				if (contactItem instanceof SelectItem && ((SelectItem)contactItem).isSelected())
				{
					buffer.append(Twogo.connection.getDelimiter());
					buffer.append(contactItem.text);
					buffer.append(separatorChar);
					buffer.append(ContactList.findNumber(contactItem.text));
				}
			}

			Twogo.connection.sendMessage(buffer.toString());
			goBack();
		}
	}

	public void onCommand(final String command)
	{
		onSelect();
	}

	public void onSelect()
	{
		onAction(submitItem);
	}

	public static void initStatics()
	{
		instance = new AddFriendsScreen();
		separatorChar = '\u0003';
	}

	public static void clears()
	{
		instance = null;
		separatorChar = 0;
	}
}
