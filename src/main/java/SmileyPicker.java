/*
 * Shows the smiley images in a grid, with the selected smiley's name and code in a header bar, and
 * hands the chosen code to a TextListener. open builds the grid once, keeping rows and columns in
 * static fields and each cell as a SelectionBox holding its row, column, code index and origin.
 * Keys and taps move the selection; choosing sends the code through append2, and going back calls
 * the listener's show. run advances Animation frames and repaints while shown.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class SmileyPicker extends BaseForm implements MenuListener, Runnable{
	private static Font font;
	private static int rows;
	private static int columns;
	private int cellHeight;
	private int selectedRow, selectedColumn;
	private TextListener listener;
	private Vector cells;

	static{
		Static.regClass(5);
		initStatics();
	}
	
	public SmileyPicker() {
		super( "Smileys" );
		this.listLayout=false;
		setActionLabel("Add");
		setMenuListener( (MenuListener) this);
		ClockTask.scheduleTask(this);
	}
	
	public void open( TextListener listener ){
		this.listener=listener;
		// Header bar height: 4 + font height + 2 + 2.
		cellHeight=4+font.getHeight()+2+2;
		selectedRow=0;
		selectedColumn=0;
		setBackScreen((UiScreen) Twogo.mainMenu);
		// Both are -1 only until the grid is first built; later opens reuse it.
		if( rows==-1 || columns==-1 ) {
			columns=UiScreen.innerWidth / ( MainCanvas.spareX+4);
			rows=1;
			int x= UiScreen.leftInset;
			// The row count is derived by stepping through every code and wrapping at the full row's
			// width.
			for(int a=0; a<Constants.smileyCodes.length; a++){
				// Example: 5 columns and 12 codes wrap after the 5th and 10th code, giving 3 rows.
				x += MainCanvas.spareX+4;
				if( x >= UiScreen.leftInset + columns*(MainCanvas.spareX+4) ){
					rows++;
					x= UiScreen.leftInset;
				}
			}
			cells=new Vector();
			for( int a=0; a<rows; a++){
				for( int b=0; b<columns; b++ ){
					int c=a*columns+b;
					if( c< Constants.smileyCodes.length ){
						SelectionBox box=new SelectionBox( this, null );
						SelectionBox.setIndex( box,a);
						SelectionBox.setOffset(box, b);
						SelectionBox.setCount(box, c);
						// Cells are spareX + 4 apart, starting 4 pixels from the left and below
						// the header bar.
						SelectionBox.setOriginX(box, 4+b*(MainCanvas.spareX+4) );
						SelectionBox.setOriginY(box, getContentTop()+cellHeight+4+a*(MainCanvas.spareX+4) );
						cells.addElement(box);
					}
				}
			}
		}
		MainCanvas.showScreen( this );
	}
	
	protected void goBack(){
		listener.show(this);
	}
	
	public void run(){
		if( !isShown() ) return;
		Animation.nextFrame();
		repaint();
	}

	protected void paintContent( Graphics g ){
		int y[]={0, getContentTop()};
		UiUtil.drawButton(g, false, true, Layout.headerColor, y[0], y[1], MainCanvas.screenWidth, cellHeight, font, null);
		y[1]+=4;
		g.setFont(font);
		g.setColor(Layout.labelColor);
		g.drawString( 
				Constants.smileyNames[ getSelectedIndex() ]+" "+
				Constants.smileyCodes[ getSelectedIndex() ], MainCanvas.halfWidth, y[1],
				Graphics.TOP | Graphics.HCENTER);
		y[0]=4;
		y[1]=getContentTop()+cellHeight+4;
		for( int a=0; a!=cells.size(); a++){
			SelectionBox box=(SelectionBox) cells.elementAt(a);
			if( SelectionBox.getIndex(box)==selectedRow && 
					SelectionBox.getOffset(box)==selectedColumn){
				g.setColor(Layout.highlightBorderColor);
				// The selected cell is marked with two nested rectangles.
				g.drawRect(SelectionBox.getOriginX(box), SelectionBox.getOriginY(box), MainCanvas.spareX+1, MainCanvas.spareX+1);
				g.setColor(Layout.highlightFillColor);
				g.drawRect(SelectionBox.getOriginX(box)+1, SelectionBox.getOriginY(box)+1, MainCanvas.spareX-1, MainCanvas.spareX-1);
			}
			g.drawImage(ImageCache.findImage( Constants.smileyCodes[SelectionBox.getCount(box)] ),
					SelectionBox.getOriginX(box)+1, SelectionBox.getOriginY(box)+1,
					Graphics.TOP | Graphics.LEFT);
		}
	}
	
	private int getSelectedIndex(){
		// Row-major index into Constants.smileyCodes.
		return selectedRow*columns + selectedColumn;
	}
	
	protected void handlePointer( int x, int y ){
		for( int a=0; a<cells.size(); a++){
			SelectionBox box= (SelectionBox) cells.elementAt(a);
			if( SelectionBox.isInBounds(box, x, y)==true ){
				// A tap on a different cell only moves the selection; a tap on the cell already
				// selected picks it.
				if( SelectionBox.getIndex(box)!=selectedRow || SelectionBox.getOffset(box)!=selectedColumn ){
					selectedRow=SelectionBox.getIndex(box);
					selectedColumn= SelectionBox.getOffset(box);
					repaint();
					return;
				}
				pressSelect();
			}
		}
	}
	
	public void keyAction( int key, int action ){
		switch( action ){
		case Canvas.UP:
			selectedRow--;
			if( selectedRow<0 ){
				selectedRow=rows-1;
			}
			// The last row may be partial, so the row steps further up until the index names a
			// code.
			while( getSelectedIndex() > Constants.smileyCodes.length-1 ){
				selectedRow--;	
			}
			repaint();
			return;
		case Canvas.LEFT:
			selectedColumn--;
			if( selectedColumn<0 ){
				selectedColumn=columns-1;
			}
			while( getSelectedIndex() > Constants.smileyCodes.length-1 ){
				selectedColumn--;
			}
			repaint();
			return;
		case Canvas.RIGHT:
			selectedColumn++;
			// Wraps to the first column past the last column or past the last code.
			if( selectedColumn>columns-1 || getSelectedIndex() > Constants.smileyCodes.length-1 ){
				selectedColumn=0;
			}
			repaint();
			return;
		case Canvas.DOWN:
			selectedRow++;
			// Example: 12 codes in 5 columns; from row 1 column 3, DOWN gives index 13 > 11, so
			// the row returns to 0.
			if( selectedRow>rows || getSelectedIndex() > Constants.smileyCodes.length-1 ){
				selectedRow=0;
			}
			repaint();
			return;
		}
		// Keys other than the four directions get the form's default handling.
		super.defaultKeyAction(key, action);
	}

	public void menuItemSelected(String label){
		pressSelect();
	}
	
	public void pressSelect(){
		listener.append2( this, Constants.smileyCodes[ getSelectedIndex() ]);
	}

	/**
	 * Initializes the static variables of the class.
	 */
	public static void initStatics(){
		font=Layout.fontPlainBold;
		rows=-1;
		columns=-1;
	}

	/**
	 * This function destroys all the static variables of the class.
	 */
	public static void clears(){
		font=null;
		rows=0;
		columns=0;
	}

	
}
