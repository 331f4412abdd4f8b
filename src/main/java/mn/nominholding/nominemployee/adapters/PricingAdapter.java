package mn.nominholding.nominemployee.adapters;

/**
 * Declares no members, so it holds no state and has no behavior.
 */
public class PricingAdapter {
    //blank class
}
