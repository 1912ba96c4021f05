/*
 * Shows support events fetched from the server and opens the chosen one in an external viewer or
 * in the app's web activity. onCreate sets the layout and popup bar, then calls registerReceivers,
 * which requests /support/events/. On success it stores the EventPage and attaches an
 * EventListAdapter over its event list, swapping in the empty-state layout when the page is empty.
 * OnItemClick and the adapter read the same list, so a row position indexes the event that row
 * displays.
 */
package com.zenvitec.adhours.home.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnItemClick;

import com.zenvitec.adhours.R;
import com.zenvitec.adhours.home.event.Event;
import com.zenvitec.adhours.home.event.EventPage;
import com.zenvitec.adhours.manager.BilliClient;
import com.zenvitec.adhours.util.ImageUtil;

import java.util.List;

public class EventActivity extends BaseActivity {
    @Bind(R.id.event_list) ListView lvEvents;
    @Bind(R.id.event_list_empty) LinearLayout eventListEmpty;
    EventPage eventPage;
    EventListAdapter adapter;

    @OnItemClick(R.id.event_list)
    public void OnItemClick(int position) {
        Event event = eventPage.getEvents().get(position);
        if (event.isUseExternal()) {
            // External links go in a new task to whatever app handles ACTION_VIEW for the URI; the
            // rest open in-app under the event title.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(event.getLink()));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            startBilliWebActivityWithAnimation(event.getTitle(), event.getLink());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_event);

        setPopupBarGrayTheme();
        setPopupBarLongUnderline();
        setPopupBarTitle(R.string.menu_events);

        registerReceivers();
    }

    private void registerReceivers() {
        // The loading indicator shown here is hidden again in onEnd.
        showLoading();

        getApp().getClient().requestGet(EventPage.class, "/support/events/", null, new BilliClient.ResponseListener() {
            @Override
            public void onSuccess(Object result) {
                onEventsLoaded((EventPage) result);
            }

            public void onEventsLoaded(EventPage eventPage) {
                EventActivity.this.eventPage = eventPage;
                EventActivity.this.adapter = new EventListAdapter(EventActivity.this.eventPage.getEvents());
                EventActivity.this.lvEvents.setAdapter(EventActivity.this.adapter);
                // With no events the list is replaced by the empty-state layout; a non-empty page
                // leaves both visibilities as they are.
                if (EventActivity.this.eventPage.isEmpty()) {
                    lvEvents.setVisibility(View.GONE);
                    eventListEmpty.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                // Every error code gives the same generic network toast, and the server message is
                // not shown.
                Toast.makeText(EventActivity.this, R.string.error_network, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onEnd() {
                hideLoading();
            }
        });
    }

    class EventListAdapter extends BaseAdapter {
        List<Event> events;
        LayoutInflater inflater;
        ViewHolder holder;

        public EventListAdapter(List<Event> events) {
            this.events = events;
            this.inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return events.size();
        }

        @Override
        public Object getItem(int position) {
            return events.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a new row is inflated and its ViewHolder stored as the tag, while
            // a reused row hands back the holder it already carries.
            if (convertView == null) {
                // attachToRoot is false, so the parent's layout params apply but the row is not
                // added to the ListView, which adds rows itself.
                convertView = inflater.inflate(R.layout.event_in_list, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Event event = (Event)events.get(position);

            ImageUtil.picassoWrapper(EventActivity.this, event.getImage(), holder.ivThumbnail);
            holder.tvTitle.setText(event.getTitle());
            // A message that is empty after trimming hides its view. The other branch sets VISIBLE
            // again because a recycled row may have been hidden for an earlier event.
            if (event.getMessage().trim().equals("")) {
                holder.tvMessage.setVisibility(View.GONE);
            } else {
                holder.tvMessage.setVisibility(View.VISIBLE);
                holder.tvMessage.setText(event.getMessage());
            }
            holder.tvFooter.setText(event.getFooter());
            return convertView;
        }
    }

    static class ViewHolder {
        @Bind(R.id.event_thumbnail) ImageView ivThumbnail;
        @Bind(R.id.event_title) TextView tvTitle;
        @Bind(R.id.event_message) TextView tvMessage;
        @Bind(R.id.event_footer) TextView tvFooter;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
