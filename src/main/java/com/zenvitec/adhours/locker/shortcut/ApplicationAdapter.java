/*
 * Feeds a list view with installed apps, minus a set of excluded package names, showing each app's
 * label and icon. The constructor filters a copy of the given list once. getCount, getItem and
 * getView then read only that filtered list. getView reuses recycled rows through a ViewHolder
 * kept in each row's tag.
 */
package com.zenvitec.adhours.locker.shortcut;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvitec.adhours.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class ApplicationAdapter extends BaseAdapter {
    private Context context;
    private PackageManager packageManager;
    private List<ApplicationInfo> apps = null;

    public ApplicationAdapter(Context context, List<ApplicationInfo> apps, ArrayList<String> excludePackageNames) {
		// A copy is filtered: the list given is the lock screen's cache of all installed apps, and
		// filtering it in place kept an app out of the picker after its shortcut was removed.
		List<ApplicationInfo> excludedApps = excludePackages(new ArrayList<ApplicationInfo>(apps), excludePackageNames);
		this.context = context;
		this.apps = excludedApps;
		packageManager = context.getPackageManager();
	}

	/**
	 * Removes matches from the given list in place and returns that same list.
	 */
	private List<ApplicationInfo> excludePackages(List<ApplicationInfo> apps,
			ArrayList<String> excludePackages) {
		HashSet<String> excludePackageSet = new HashSet<String>(excludePackages);

		// Counts removals so the scan can stop early: once as many apps are removed as there are
		// names to exclude, the rest of the list is not scanned. For example, with two names found
		// at the third and tenth apps, the loop ends after the tenth.
		int count = 0;
		for (Iterator<ApplicationInfo> iterator = apps.iterator(); iterator
				.hasNext();) {
			ApplicationInfo app = iterator.next();
			if (excludePackages.contains(app.packageName)) {
				count++;
				iterator.remove();
				if (excludePackages.size() == count) {
					break;
				}
			}
		}
		return apps;

	}

    public int getCount() {
        return (apps != null) ? apps.size() : 0;
    }

    public ApplicationInfo getItem(int position) {
        return (apps != null) ? apps.get(position) : null;
    }

    public long getItemId(int position) {
        // The row position doubles as the id, so ids follow the filtered order and change whenever
        // the filtered list differs.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no recycled row is available. A new row is inflated, and its
        // two child views are looked up once and kept in a ViewHolder. Recycled rows get their
        // holder back from the tag instead, with no new lookups.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.app_in_list, null);
            holder = new ViewHolder();
            holder.labelView = convertView.findViewById(R.id.app_name);
            holder.iconView = convertView.findViewById(R.id.app_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ApplicationInfo app = apps.get(position);
        if (app != null) {
            holder.labelView.setText(app.loadLabel(packageManager));
            holder.iconView.setImageDrawable(app.loadIcon(packageManager));
        }
        return convertView;
    }

    class ViewHolder {
        TextView labelView;
        ImageView iconView;
    }
}
