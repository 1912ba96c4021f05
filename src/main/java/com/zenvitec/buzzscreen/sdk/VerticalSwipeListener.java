package com.zenvitec.buzzscreen.sdk;

public interface VerticalSwipeListener {
    void onPageSelected(int position);
}
