package mn.nominholding.nominemployee.models.pos;

/**
 * Element type of ResponseBills.getSales; no member is used.
 */
public class ResponseSales {
}
