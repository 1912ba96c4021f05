// Stand-in for RecyclerRefreshLayout (not served by any registry): only the members this project calls.
// The refresh view given to RecyclerRefreshLayout.setRefreshView implements this to follow the pull.
package com.dinuscxj.refresh;

public interface IRefreshStatus {
    void reset();

    void refreshing();

    void pullToRefresh();

    void releaseToRefresh();

    void pullProgress(float pullDistance, float pullProgress);
}
