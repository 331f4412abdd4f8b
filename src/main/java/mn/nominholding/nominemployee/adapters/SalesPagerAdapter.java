/*
 * Gives the sale pager a single page, a new FragmentSaleGoods, with only the shown fragment
 * resumed.
 */
package mn.nominholding.nominemployee.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import mn.nominholding.nominemployee.fragments.FragmentSaleGoods;

/**
 * The sale screen's single page: the list of scanned goods.
 */
public class SalesPagerAdapter extends FragmentPagerAdapter {

    public SalesPagerAdapter(FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls getItem only when it holds no fragment for the position, so a
        // new instance each call is what it expects.
        return new FragmentSaleGoods();
    }

    @Override
    public int getCount() {
        return 1;
    }
}
