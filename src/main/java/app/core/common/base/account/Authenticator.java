/*
 * Account authenticator for the app's own account type. The account carries no credentials and
 * only has to exist. Adding an account creates it directly through SyncAccountHelper under the
 * app's name and returns a finished result instead of a sign-in screen. Confirming credentials
 * always succeeds, feature checks always answer false, and every token, property and
 * credential-update call throws UnsupportedOperationException.
 */
package app.core.common.base.account;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Bundle;

import com.renlavik.android.fila.R;

import app.sync.SyncAccountHelper;

/**
 * Authenticator of the app's own account type (the package name). The account holds no password
 * and no tokens; it exists so that the sync adapter runs.
 */
public class Authenticator extends AbstractAccountAuthenticator {
    /**
     * Used to read the app name and handed to the sync helper when an account is added.
     */
    public final Context context;

    public Authenticator(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        // The account has no editable properties, so this request is refused.
        throw new UnsupportedOperationException();
    }

    /**
     * Adds the account at once, under the app's name, as the app itself does at start.
     */
    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType,
                             String authTokenType, String[] requiredFeatures, Bundle options) {
        String name = context.getString(R.string.app_name);
        // The same name passed to the helper is returned below, so the result names the account
        // the helper was asked to create.
        new SyncAccountHelper().createSyncAccount(context, name);
        // Returning a bundle with the account name and type, and no intent, tells AccountManager
        // that the add finished without showing any screen.
        Bundle result = new Bundle();
        result.putString(AccountManager.KEY_ACCOUNT_NAME, name);
        result.putString(AccountManager.KEY_ACCOUNT_TYPE, accountType);
        return result;
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
        // There are no credentials to confirm.
        Bundle result = new Bundle();
        result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, true);
        return result;
    }

    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account,
                               String authTokenType, Bundle options) {
        // No tokens are ever issued, so any token request fails with this exception.
        throw new UnsupportedOperationException();
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account,
                                    String authTokenType, Bundle options) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
        Bundle result = new Bundle();
        // The account advertises no features, so every feature query answers false, whatever is
        // asked.
        result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
        return result;
    }
}
