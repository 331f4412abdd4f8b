/*
 * Inflates the fragment_pricing layout and returns it as is, with no listeners, state or data
 * loading.
 */
package mn.nominholding.nominemployee.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import mn.nominholding.nominemployee.R;

public class FragmentPricing extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is not attached here; the container is only used for layout parameters.
        View v = inflater.inflate(R.layout.fragment_pricing, container, false);

        return v;
    }
}
