/*
 * Empty request type with no fields or methods; it carries no data of its own.
 */
package mn.nominholding.nominemployee.models.pos;

public class SalesItemRequest {
}
