/*
 * Fills a TabPoint.ViewHolder from one inflated cpi_in_list row. ButterKnife.bind in the holder's
 * constructor reaches bind, which finds each of the six ids under the row view and casts it to its
 * field's type. It fails with the quoted field description if any id is missing, and unbind clears
 * the same six fields.
 */
package com.zenvitec.adhours.home.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zenvitec.adhours.R;

public class TabPoint$ViewHolder$$ViewBinder<T extends com.zenvitec.adhours.home.fragment.TabPoint.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.cpi_image, "field 'ivImage'");
    target.ivImage = finder.<ImageView>castView(view, R.id.cpi_image, "field 'ivImage'");
    view = finder.findRequiredView(source, R.id.cpi_title, "field 'tvTitle'");
    target.tvTitle = finder.<TextView>castView(view, R.id.cpi_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.cpi_short_info, "field 'tvShortInfo'");
    target.tvShortInfo = finder.<TextView>castView(view, R.id.cpi_short_info, "field 'tvShortInfo'");
    view = finder.findRequiredView(source, R.id.cpi_type, "field 'tvType'");
    target.tvType = finder.<TextView>castView(view, R.id.cpi_type, "field 'tvType'");
    view = finder.findRequiredView(source, R.id.cpi_price, "field 'tvPrice'");
    target.tvPrice = finder.<TextView>castView(view, R.id.cpi_price, "field 'tvPrice'");
    // ivNew must exist in every row layout, even though the adapter shows it only for entries
    // marked new.
    view = finder.findRequiredView(source, R.id.cpi_list_new, "field 'ivNew'");
    target.ivNew = finder.<ImageView>castView(view, R.id.cpi_list_new, "field 'ivNew'");
  }

  /**
   * Clearing these references lets the row views be released independently of the holder object.
   */
  @Override public void unbind(T target) {
    target.ivImage = null;
    target.tvTitle = null;
    target.tvShortInfo = null;
    target.tvType = null;
    target.tvPrice = null;
    target.ivNew = null;
  }
}
