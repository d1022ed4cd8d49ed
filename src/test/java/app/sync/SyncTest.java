/*
 * Checks that after app start the sync account exists with automatic periodic sync for the app's
 * authority. It also checks that the system can find and bind the sync adapter and authenticator
 * services. boundXml resolves a service by intent action inside the app's package and checks its
 * class. It then returns the parser of the service's meta-data XML, positioned on the root
 * element, whose android attributes the test reads.
 */
package app.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.content.res.XmlResourceParser;

import com.renlavik.android.fila.R;
import com.renlavik.android.fila.push.AccountSyncService;
import com.renlavik.android.fila.push.AuthenticatorService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SyncTest {

    /**
     * Namespace for reading android: attributes from the meta-data XML.
     */
    public static final String ANDROID = "http://schemas.android.com/apk/res/android";
    public final Application app = RuntimeEnvironment.getApplication();

    /** The service the system binds for the action, and the xml its manifest entry names. */
    public XmlResourceParser boundXml(String action, Class<?> expected) throws Exception {
        // GET_META_DATA makes the ServiceInfo carry the meta-data that loadXmlMetaData reads.
        ServiceInfo info = app.getPackageManager().resolveService(new Intent(action).setPackage(app.getPackageName()),
                PackageManager.GET_META_DATA).serviceInfo;
        assertEquals(expected.getName(), info.name);
        // The meta-data entry is looked up under the action name itself, the key the system uses
        // for these two services.
        XmlResourceParser xml = info.loadXmlMetaData(app.getPackageManager(), action);
        // Skips the document start and any other non-tag events, so attribute reads apply to the
        // root element.
        while (xml.next() != XmlResourceParser.START_TAG) { }
        return xml;
    }

    @Test
    public void syncAccountExistsAfterStartAndTheSystemCanBindItsAdapterAndAuthenticator() throws Exception {
        Account[] accounts = AccountManager.get(app).getAccountsByType(app.getPackageName());
        // Exactly one account of the app's own type; a second one added by a repeated start would
        // fail here.
        assertEquals(1, accounts.length);
        String authority = app.getString(R.string.sync_authority);
        assertEquals(1, ContentResolver.getIsSyncable(accounts[0], authority));
        assertTrue(ContentResolver.getSyncAutomatically(accounts[0], authority));
        // The period is in seconds, so 300 is five minutes.
        assertEquals(300, ContentResolver.getPeriodicSyncs(accounts[0], authority).get(0).period);
        // A content provider must be declared under the same authority the adapter syncs.
        assertNotNull(app.getPackageManager().resolveContentProvider(authority, 0));

        XmlResourceParser sync = boundXml("android.content.SyncAdapter", AccountSyncService.class);
        assertEquals(app.getPackageName(), sync.getAttributeValue(ANDROID, "accountType"));
        // Compared as a resource id, so the XML must reference the string resource rather than
        // repeat the authority literally.
        assertEquals(R.string.sync_authority, sync.getAttributeResourceValue(ANDROID, "contentAuthority", 0));
        XmlResourceParser auth = boundXml("android.accounts.AccountAuthenticator", AuthenticatorService.class);
        assertEquals(app.getPackageName(), auth.getAttributeValue(ANDROID, "accountType"));

        // Each service must return a binder from onBind, which is what the system gets when it
        // binds it.
        assertNotNull(Robolectric.buildService(AccountSyncService.class).create().get().onBind(new Intent()));
        assertNotNull(Robolectric.buildService(AuthenticatorService.class).create().get().onBind(new Intent()));
    }
}
