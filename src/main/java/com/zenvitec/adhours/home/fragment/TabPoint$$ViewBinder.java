/*
 * Connects TabPoint's five bound view fields to its layout. bind looks up each id in source
 * through the Finder and fails with the quoted field description when an id is missing. It then
 * casts each view to its field's type. unbind sets the same fields back to null, so the fragment
 * no longer references those views.
 */
package com.zenvitec.adhours.home.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.zenvitec.adhours.R;
import com.zenvitec.adhours.home.widget.StaticGridView;

public class TabPoint$$ViewBinder<T extends com.zenvitec.adhours.home.fragment.TabPoint> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.cpi_loading, "field 'pbLoading'");
    target.pbLoading = finder.<ProgressBar>castView(view, R.id.cpi_loading, "field 'pbLoading'");
    view = finder.findRequiredView(source, R.id.cpi_list_empty, "field 'llEmpty'");
    target.llEmpty = finder.<LinearLayout>castView(view, R.id.cpi_list_empty, "field 'llEmpty'");
    view = finder.findRequiredView(source, R.id.cpi_list, "field 'lvCpiList'");
    // lvCpiList is cast to the app's own StaticGridView, so the cpi_list view in the layout must
    // be that widget or the cast fails.
    target.lvCpiList = finder.<StaticGridView>castView(view, R.id.cpi_list, "field 'lvCpiList'");
    view = finder.findRequiredView(source, R.id.cpi_list_footer, "field 'cpiListFooter'");
    target.cpiListFooter = finder.<LinearLayout>castView(view, R.id.cpi_list_footer, "field 'cpiListFooter'");
    view = finder.findRequiredView(source, R.id.cpi_list_header, "field 'cpiListHeader'");
    target.cpiListHeader = finder.<RelativeLayout>castView(view, R.id.cpi_list_header, "field 'cpiListHeader'");
  }

  @Override public void unbind(T target) {
    target.pbLoading = null;
    target.llEmpty = null;
    target.lvCpiList = null;
    target.cpiListFooter = null;
    target.cpiListHeader = null;
  }
}
