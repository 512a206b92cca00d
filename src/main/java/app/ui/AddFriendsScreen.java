package app.ui;

public class AddFriendsScreen extends BaseScreen implements FormListener, ActionHandler
{
	private static AddFriendsScreen instance;
	public static char separatorChar;
	private Button submitItem = new Button("Submit", this);

	static
	{
		Static.regClass(38);
		cinitclone();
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
			AppMidlet.notifier.showAlert("Add Friends",
			"2go was unable to find any friends on your SIM or Phone. "
			+ "Please try add a friend by mobile number instead.  ", AppMidlet.buddyModel);
			return;
		}

		TokenItem.createItems("Select some friends from your phonebook "
		+ "who you would like to add/invite:", this);

		for (int i = 0; i < ContactList.size(); ++i)
		{
			final Item item = new ToggleItem(ContactList.getName(i));
			item.addTag("Submit");
			addItem(item);
		}

		addItem(submitItem);
		setCompact(false);
		MainCanvas.setScreen(this);
	}

	public void onItemAction(final Item item)
	{
		if (item == submitItem)
		{
			final StringBuffer buffer = new StringBuffer("UIP");

			for (int i = 0; i < size(); ++i)
			{
				final Item item1 = getItemAt(i);

				if (item1 instanceof ToggleItem && ((ToggleItem)item1).isSelected())
				{
					buffer.append(AppMidlet.connection.getDelimiter());
					buffer.append(item1.text);
					buffer.append(separatorChar);
					buffer.append(ContactList.findValue(item1.text));
				}
			}

			AppMidlet.connection.sendMessage(buffer.toString());
			goBack();
		}
	}

	public void onCommand(final String command)
	{
		submit();
	}

	public void submit()
	{
		onItemAction(submitItem);
	}

	public static void cinitclone()
	{
		instance = new AddFriendsScreen();
		separatorChar = "\u0003".charAt(0);
	}

	public static void clears()
	{
		instance = null;
		separatorChar = 0;
	}
}
