/*
 * Receives one package's storage sizes, writes their total into the matching AppItem of a given
 * list and then refreshes the fragment's adapter on the main thread.
 */
package app.cleaner.ui;

import android.os.Handler;
import android.os.Looper;

import app.clean.helper.StorageStatsHelper;

import java.util.List;

public class AppSizeListener implements StorageStatsHelper.StorageStatsListener{
    public final AppListFragment fragment;
    /**
     * Raw list of AppItem, cast when searched; AppListFragment.onResume passes a freshly loaded
     * list.
     */
    public final List apps;
    public final String packageName;

    public AppSizeListener(AppListFragment fragment, List apps, String packageName) {
        this.fragment = fragment;
        this.apps = apps;
        this.packageName = packageName;
    }

    @Override
    public void onSizeResult(long cacheSize, long dataSize, long codeSize) {
        // Example: code 10, data 5 and cache 2 give an app size of 17.
        long appSize = codeSize + dataSize + cacheSize;
        // The item and the adapter are updated only on the main looper, whichever thread delivers
        // the result.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (apps != null && apps.size() > 0) {
                AppItem matchingItem = null;
                // Stops at the first matching package; with no match, or an empty list, nothing
                // changes.
                for (AppItem appItem : (List<AppItem>) apps) {
                    if (appItem.getPackageName().equals(packageName)) {
                        matchingItem = appItem;
                        break;
                    }
                }
                if (matchingItem != null) {
                    //更新该应用的占用大小
                    matchingItem.setSize(appSize);
                    if (AppListFragment.getAdapter(fragment) != null) {
                        AppListFragment.getAdapter(fragment).notifyDataSetChanged();
                    }
                }
            }
        });
    }
}
