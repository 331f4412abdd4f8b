package mn.nominholding.nominemployee.models;

/**
 * Declared as a field by FragmentProduct; no member is used.
 */
public class Menu {
}
