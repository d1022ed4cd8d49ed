/*
 * A sync adapter whose onPerformSync calls runSync. runSync returns early when no context is
 * available and otherwise only fetches the shared SyncManager task, without calling anything on
 * it.
 */
package app.sync;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;

public class SyncAdapter extends AbstractThreadedSyncAdapter {
    public SyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
    }

    public final void runSync() {
        Context context = getContext();

        if(context == null) return;

        // the task is only looked up here, nothing is invoked on it
        SyncManager.getInstance().getTask();


    }

    @Override
    public void onPerformSync(Account account, Bundle bundle, String authority, ContentProviderClient contentProviderClient, SyncResult syncResult) {
        // Called by the framework on the adapter's own thread; the account, authority and sync
        // result are ignored.
        runSync();
    }
}
