/*
 * Public class declaring no fields or methods of its own.
 */
package mn.nominholding.nominemployee.Utils;

public class PrepareListWithHeader {
}
