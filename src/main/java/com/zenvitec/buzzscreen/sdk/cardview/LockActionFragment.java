/*
 * A fragment that shows a slider indicator, supplied by its host, inside its layout's root_view.
 * onAttach keeps the host only if the context implements LockActionInterface. onCreateView then
 * detaches the indicator from any current parent before adding it, because a view can have only
 * one parent. Without such a host, the layout is shown with no indicator.
 */
package com.zenvitec.buzzscreen.sdk.cardview;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zenvitec.buzzscreen.sdk.R;
import com.zenvitec.buzzscreen.sdk.widget.v2.SliderIndicator;

public class LockActionFragment extends Fragment {

    /**
     * Null when the attached context does not implement LockActionInterface.
     */
    LockActionInterface host;
    RelativeLayout rootView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof LockActionInterface) {
            host = (LockActionInterface) context;
        }
    }

    public static LockActionFragment newInstance() {
        return new LockActionFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_bs_cardview_lock_action, container, false);
        // The field holds the inner root_view, while the inflated outer view is what gets
        // returned.
        this.rootView = rootView.findViewById(R.id.root_view);

        if (host != null) {
            SliderIndicator sliderIndicator = host.getSliderRightIndicator();
            // Without this removal, addView throws IllegalStateException for a view that already
            // has a parent.
            if (sliderIndicator.getParent() != null) {
                ((ViewGroup) sliderIndicator.getParent()).removeView(sliderIndicator);
            }
            this.rootView.addView(sliderIndicator);
        }

        return rootView;
    }

    public interface LockActionInterface {
        SliderIndicator getSliderRightIndicator();
    }
}
