package mn.nominholding.nominemployee.services;

/**
 * Only declared as a field (dialog/BonusCardDialog); no member is used.
 */
public class BillService {
}
