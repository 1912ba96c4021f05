/*
 * Fills an EventActivity.ViewHolder from one inflated row: the thumbnail, title, message and
 * footer views are each found by id, cast and stored in the holder's fields. bind has no base
 * class to call, and unbind only nulls the four fields. EventActivity.ViewHolder's constructor
 * reaches this binder through ButterKnife.bind.
 */
package com.zenvitec.adhours.home.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zenvitec.adhours.R;

public class EventActivity$ViewHolder$$ViewBinder<T extends EventActivity.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {

    View view;
    // Each lookup fails at once if the row layout lacks the id, so a layout missing one of these
    // views cannot produce a half-bound holder.
    view = finder.findRequiredView(source, R.id.event_thumbnail, "field 'ivThumbnail'");
    target.ivThumbnail = finder.castView(view, R.id.event_thumbnail, "field 'ivThumbnail'");
    view = finder.findRequiredView(source, R.id.event_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.event_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.event_message, "field 'tvMessage'");
    target.tvMessage = finder.castView(view, R.id.event_message, "field 'tvMessage'");
    view = finder.findRequiredView(source, R.id.event_footer, "field 'tvFooter'");
    target.tvFooter = finder.castView(view, R.id.event_footer, "field 'tvFooter'");
  }

  @Override public void unbind(T target) {

    target.ivThumbnail = null;
    target.tvTitle = null;
    target.tvMessage = null;
    target.tvFooter = null;
  }
}
