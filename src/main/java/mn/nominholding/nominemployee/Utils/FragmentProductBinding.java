package mn.nominholding.nominemployee.Utils;

/**
 * Type of FragmentProduct's binding field, which is declared but never assigned or read.
 */
public class FragmentProductBinding {
}
