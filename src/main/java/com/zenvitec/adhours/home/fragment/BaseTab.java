/*
 * Base class for tabs. It inflates and binds each tab's layout, caches the hosting BaseActivity
 * and its app, and calls onSelected with a growing count each time the tab is shown. A tab counts
 * as shown when it becomes visible after its view exists, or when the activity was opened from a
 * badge redirect that names this tab. It also adds one badge view into a given container, and
 * hideBadge hides it together with the main activity's tab badge.
 */
package com.zenvitec.adhours.home.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zenvitec.adhours.BilliApp;
import com.zenvitec.adhours.home.activity.BaseActivity;
import com.zenvitec.adhours.home.activity.MainActivity;
import com.zenvitec.adhours.home.widget.Badge;
import com.zenvitec.adhours.util.ScreenUtil;

public abstract class BaseTab extends Fragment {

    private BaseActivity activity;
    private BilliApp app;
    boolean viewCreated = false;
    /**
     * Counts how often onSelected has fired for this fragment instance; the first call receives 1.
     */
    int selectionCount = 0;
    TextView badgeView;

    protected abstract int getLayoutResId();
    protected abstract void onSelected(int selectionCount);
    protected abstract String getTabName();


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(getLayoutResId(), container, false);
        ButterKnife.bind(this, view);

        // The host activity must be a BaseActivity or this cast throws; getMainActivity narrows it
        // further later.
        activity = (BaseActivity)getActivity();
        app = activity.getApp();

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        viewCreated = true;

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

        ButterKnife.unbind(this);
    }

    @Nullable
    protected MainActivity getMainActivity()
    {
        return activity instanceof MainActivity ? (MainActivity)activity : null;
    }

    protected BaseActivity getBaseActivity()
    {
        return activity;
    }

    protected BilliApp getApp()
    {
        return app;
    }

    protected void showLoading() {
        activity.showLoading();
    }

    protected void hideLoading() {
        activity.hideLoading();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // The redirect applies only when the intent carries redirect_flag set to true and the
        // stored redirect tab name equals getTabName.
        boolean isFromBadge = activity.getIntent().getBooleanExtra("redirect_flag", false);
        if(isFromBadge) {
            String lastBadgeTab = app.getGlobalVariables().getRedirectTab();
            boolean notifiedTab = lastBadgeTab != null && lastBadgeTab.equals(getTabName());
            if (notifiedTab) {
                selectionCount++;
                onSelected(selectionCount);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser && viewCreated)
        {
            selectionCount++;
            onSelected(selectionCount);
        }
    }

    protected void showBadge(int badgeContainerViewId, int notificationCount) {
        if (getView() == null)
            return;

        // A badge is added at most once. hideBadge only sets it to GONE and keeps the reference,
        // so later calls return here.
        if (badgeView != null) {
            return;
        }

        Badge badge = new Badge(getContext(), notificationCount);
        badgeView = badge.getView();

        RelativeLayout container = getView().findViewById(badgeContainerViewId);

        int[] location = new int[2];
        container.getLocationInWindow(location);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // The badge sits vertically centred at the container's right edge, inset by 48dp converted
        // to pixels.
        params.rightMargin = ScreenUtil.dip2px(getActivity(),48);
        container.addView(badgeView, params);
    }

    protected void hideBadge() {
        getMainActivity().hideBadge(getMainActivity().getCurrentTabPosition());

        if(badgeView != null) {
            badgeView.setVisibility(View.GONE);
        }
    }
}
