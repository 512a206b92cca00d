package app.ui;

/** Position record for an Item within an ItemListScreen. */
public class Cell {

    public Item item;
    public int row;
    public int column;
    public int index;

    private final ItemListScreen owner;

    private Cell(ItemListScreen owner) {
        this.owner = owner;
    }

    /**
     * The accessor argument is never stored; it only selects this package-private constructor.
     */
    Cell(ItemListScreen owner, CellAccessor accessor) {
        this(owner);
    }
}
