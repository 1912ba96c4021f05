/*
 * Shows the launchable installed apps, sorted by label, in a dialog, and reports the package the
 * user taps to a listener before closing. The app list is cached on the hosting LockActivity. The
 * first time the view is built it is filled by an AsyncTask that keeps only apps with a launch
 * intent, sorts them and stores them back on the activity. Later dialogs reuse that list right
 * away. initDialog must run before the view is created, because the listener and excluded packages
 * are read when the adapter is built.
 */
package com.zenvitec.adhours.locker.fragment;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.zenvitec.adhours.R;
import com.zenvitec.adhours.locker.activity.LockActivity;
import com.zenvitec.adhours.locker.shortcut.ApplicationAdapter;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LockInstalledAppsDialog extends DialogFragment {
    public static final String TAG = "LockInstalledAppsDialog";

    private ListView listView;
    private ProgressBar progressBar;
    private LockInstalledAppDialogListener listener;
    /**
     * Null until initDialog is called; it is handed to every ApplicationAdapter this dialog
     * builds.
     */
    private ArrayList<String> excludedPackages;

    private PackageManager packageManager;

    /**
     * Written on the AsyncTask's background thread and then shown through the adapter on the main
     * thread.
     */
    private List<ApplicationInfo> apps;
    private ApplicationAdapter adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.LockInstalledAppsFragment);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_installed_app, container, false);

        listView = view.findViewById(R.id.installed_app_list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows are the adapter's apps: the installed apps less the current shortcuts.
                ApplicationInfo info = adapter.getItem(position);
                // Without initDialog the listener is null: the tap then reports nothing but still
                // closes the dialog.
                if (listener != null)
                    listener.onAdded(info.packageName);

                // Unlike dismiss(), this does not throw if the activity's state has already been
                // saved.
                dismissAllowingStateLoss();
            }
        });
        progressBar = view.findViewById(R.id.installed_app_loading);

        // Must be set before LoadAppsTask starts, because filterLaunchable and the label
        // comparator both use it.
        packageManager = getActivity().getPackageManager();

        view.findViewById(R.id.installed_app_bottom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });

        // The cast requires the host to be a LockActivity, or a ClassCastException is thrown.
        List<ApplicationInfo> appList = ((LockActivity)getActivity()).getAppList();
        // A null list means no earlier dialog has loaded it, so it is loaded in the background
        // while the progress bar shows.
        if (appList == null) {
            new LoadAppsTask().execute();
        } else {
            apps = appList;
            adapter = new ApplicationAdapter(getActivity(), apps, excludedPackages);
            listView.setAdapter(adapter);
        }

        return view;
    }

    public void initDialog(ArrayList<String> excludedPackages, LockInstalledAppDialogListener listener){
        this.listener = listener;
        this.excludedPackages = excludedPackages;
    }

    /**
     * Builds a new list and leaves allApps unchanged. A package whose launch-intent lookup throws
     * is logged and skipped, so one bad entry does not stop the rest.
     */
    private List<ApplicationInfo> filterLaunchable(List<ApplicationInfo> allApps) {
        List<ApplicationInfo> apps = new ArrayList<>();
        for (ApplicationInfo info : allApps) {
            try {
                Intent intent = packageManager.getLaunchIntentForPackage(info.packageName);
                if (intent != null) {
                    apps.add(info);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The default-locale Collator orders labels by that language's rules rather than by raw
        // char codes, so case and accents do not split the order.
        final Collator collator = Collator.getInstance();

        // Each comparison loads both labels again from the PackageManager.
        Collections.sort(apps, new Comparator() {
            public int compare(Object o1, Object o2) {
                return compareApps((ApplicationInfo) o1, (ApplicationInfo) o2);
            }

            public int compareApps(ApplicationInfo lhs, ApplicationInfo rhs) {
                String lstr = lhs.loadLabel(packageManager).toString();
                String rstr = rhs.loadLabel(packageManager).toString();
                return collator.compare(lstr, rstr);
            }
        });

        return apps;
    }

    private class LoadAppsTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Runs off the main thread, because querying and sorting every installed package can
            // be slow.
            apps = filterLaunchable(packageManager.getInstalledApplications(PackageManager.GET_META_DATA));
            LockActivity activity = (LockActivity) getActivity();
            // A detached fragment has no activity; cancelling makes AsyncTask call onCancelled
            // instead of onPostExecute, so the views are not touched.
            if (activity == null) {
                cancel(true);
                return null;
            }
            // Cached so later dialogs skip the load.
            activity.setAppList(apps);
            // Built in the background but only attached to the ListView in onPostExecute, which
            // runs on the main thread.
            adapter = new ApplicationAdapter(getActivity(), apps, excludedPackages);
            return null;
        }

        protected void onPostExecute(Void result) {

            listView.setAdapter(adapter);
            progressBar.setVisibility(View.GONE);
            super.onPostExecute(result);
        }

        @Override
        protected void onProgressUpdate(Void... values) {

            super.onProgressUpdate(values);
        }

        @Override
        protected void onPreExecute() {
            // Shown on the main thread before loading starts; onPostExecute hides it again.
            progressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }
    }

    public interface LockInstalledAppDialogListener {
        public void onAdded(String packageName);
    }
}
