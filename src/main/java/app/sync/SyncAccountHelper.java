/*
 * Registers an account with AccountManager, using the app's package name as the account type, and
 * marks it syncable, auto-syncing and periodically synced for the authority read from resources.
 * getAuthority reads that string through GlobalContext, so GlobalContext must be ready before
 * createSyncAccount runs.
 */
package app.sync;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.renlavik.android.fila.GlobalContext;
import com.renlavik.android.fila.R;

public class SyncAccountHelper {
    public String getAuthority() {
        return GlobalContext.getContext().getString(R.string.sync_authority);
    }

    /**
     * Returns quietly on a null context or an empty name or package. Any Throwable is caught and
     * only printed, so callers get no signal of failure. The sync settings are applied whatever
     * addAccountExplicitly returns.
     */
    public void createSyncAccount(Context context, String accountName) {
        if(context == null) return;
        try{
            String packageName = context.getPackageName();
            if(TextUtils.isEmpty(accountName) || TextUtils.isEmpty(packageName)) return;
            Account account = new Account(accountName, packageName);
            boolean addAccountExplicitly = AccountManager.get(context).addAccountExplicitly(account, null, null);
            Log.e("devuser", "account sync!, add account " + addAccountExplicitly);
            ContentResolver.setIsSyncable(account, getAuthority(), 1);
            ContentResolver.setSyncAutomatically(account,getAuthority(), true);
            Bundle bundle = new Bundle();
            // ContentResolver takes the period in seconds, so 5 * 60 requests a sync every five
            // minutes; the bundle is empty.
            long pollFrequency = 5 * 60;
            ContentResolver.addPeriodicSync(account,getAuthority(), bundle, pollFrequency);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
