/*
 * Holds the index, count, offset and origin of a selection for a PickerScreen owner. Package code
 * reads and writes these through static helpers that take the instance, and isInBounds tests a
 * point against the area starting at the origin.
 */
package app.ui;

public class SelectionBox {

    private final PickerScreen owner;
    private int index;
    private int count;
    private int offset;
    private int originX;
    private int originY;

    private SelectionBox( PickerScreen box ) {
        owner = box;     
    }


    /**
     * The area is a square of side spareX with inclusive edges. With origin (10,20) and spareX 30,
     * x must lie in 10..40 and y in 20..50.
     */
    private boolean inBounds( int x, int y ) {
        if ( x < originX || y < originY
                || x > originX + GameCanvas.spareX
                || y > originY + GameCanvas.spareX ) {
            return false;
        }
        return true;
    }

    
    /**
     * Each setter returns the value it assigned, so it can be used inside an expression.
     */
    static int setIndex( SelectionBox v, int x ) {
    	return v.index = x;
    }
    
    static int setOffset( SelectionBox v, int x ) {
    	return v.offset = x;
    }
    
    static int setCount( SelectionBox v, int x ) {
    	return v.count = x;        
    }
    
    static int setOriginX( SelectionBox v, int x ) {
    	return v.originX = x; 
    }
    
    static int setOriginY( SelectionBox v, int x ) {
    	return v.originY = x; 
    }
    
    static int getIndex(SelectionBox v ) {
    	return v.index;
    }
    
    
    static int getOffset( SelectionBox v ) {
    	return v.offset;     
    }
    
    static int getOriginX( SelectionBox v ) {
    	return v.originX; 
    }
    
    static int getOriginY( SelectionBox v ) {    	
    	return v.originY; 
    }
    
    static int getCount( SelectionBox v ) {
    	return v.count;        
    } 
    
    static boolean isInBounds(SelectionBox v, int x, int y) {
    	return v.inBounds(x, y);
    }
}
