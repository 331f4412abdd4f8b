/*
 * An empty class with no fields or methods.
 */
package mn.nominholding.nominemployee.data;

public class BaseRequest {
}
