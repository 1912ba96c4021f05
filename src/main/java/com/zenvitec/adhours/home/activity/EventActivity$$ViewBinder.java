/*
 * Binds EventActivity's views after the base class has bound its own. The event list is looked up,
 * stored in lvEvents and given an item-click listener that passes only the row position to
 * OnItemClick. The empty-state layout is stored in eventListEmpty, and unbind clears both fields
 * after the base unbind.
 */
package com.zenvitec.adhours.home.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.zenvitec.adhours.R;

public class EventActivity$$ViewBinder<T extends EventActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // findRequiredView throws when source has no view with this id, and it uses the description
    // string in its message.
    view = finder.findRequiredView(source, R.id.event_list, "field 'lvEvents' and method 'OnItemClick'");
    target.lvEvents = finder.castView(view, R.id.event_list, "field 'lvEvents'");
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        target.OnItemClick(p2);
      }
    });
    view = finder.findRequiredView(source, R.id.event_list_empty, "field 'eventListEmpty'");
    target.eventListEmpty = finder.castView(view, R.id.event_list_empty, "field 'eventListEmpty'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.lvEvents = null;
    target.eventListEmpty = null;
  }
}
