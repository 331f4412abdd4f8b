/*
 * Declares no members; ItemClientImpl is the only implementation here.
 */
package mn.nominholding.nominemployee.client;

public interface ItemClient {
}
