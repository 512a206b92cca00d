/**
 * Wraps text to the content width in the alternate font and appends one label item per wrapped
 * line to the screen.
 */
public class ChoiceItem2 extends LabelItem {

	public static void addItemsFrom(String text, ScrollableScreen screen) {
		String[] ss = UiUtil.wrapText(text, Layout.fontAlt5, 0,
				ScrollableScreen.contentWidth);
		ChoiceItem2[] items = new ChoiceItem2[ss.length];
		for (int i = 0; i < ss.length; i++) {
			items[i] = new ChoiceItem2(ss[i], screen);
			screen.appendItem(items[i]);
		}
	}

	protected ChoiceItem2(String text, ScrollableScreen screen) {
		super(text, 0, screen);
	}

}
