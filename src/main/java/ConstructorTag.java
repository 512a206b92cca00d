/**
 * Marker type that selects the package-visible LayoutSlot constructor.
 */
public class ConstructorTag {
}
