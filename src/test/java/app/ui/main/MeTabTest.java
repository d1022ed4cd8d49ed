/*
 * Covers the Me tab: its cleared total and guard days, the rows that open the policy, agreement
 * and feedback pages, the update check, and sharing to WeChat. It also covers the WeChat callback
 * and the links in the privacy dialog shown at first start. setUp launches the app fresh;
 * openMeTab accepts the dialog and switches to the tab, while the link test reads the dialog
 * before it is accepted. The WeChat tests set App.getInstance().wxApi to a dynamic proxy that
 * keeps the request or intent the app passes.
 */
package app.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.renlavik.android.fila.AppDriver;
import com.renlavik.android.fila.R;
import com.renlavik.android.fila.core.App;
import com.renlavik.android.fila.ui.feedback.TuCaoActivity;
import com.renlavik.android.fila.ui.policy.PolicyActivity;
import com.renlavik.android.fila.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import app.clean.util.TotalClearedStore;

/** Issue 11: the Me tab (AboutPage) and the pages its rows and the privacy dialog open. */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {

    public AppDriver driver;

    @Before
    public void setUp() throws Exception {
        // TotalClearedStore keeps its preferences in a static across tests in one JVM.
        TotalClearedStore.prefs = null;
        // Launching before each test means every test begins at the privacy dialog.
        driver = AppDriver.launch();
    }

    public void openMeTab() throws Exception {
        driver.tap("同意并继续");
        driver.tap("我的");
    }

    @Test
    public void showsTotalCleanedAndGuardDays() throws Exception {
        openMeTab();
        // Guard days count from 1 on the first day of use.
        assertEquals("1天", text(R.id.tv_guard_days));
        // 5 × 1024 × 1024 = 5,242,880 bytes, shown as 5.00MB once settle lets the tab refresh.
        TotalClearedStore.addTotal(5L * 1024 * 1024);
        driver.settle();
        assertEquals("5.00MB", text(R.id.tv_clean_size));
    }

    public String text(int id) {
        return ((TextView) driver.current().findViewById(id)).getText().toString();
    }

    @Test
    public void rowsOpenPolicyAgreementAndFeedback() throws Exception {
        openMeTab();
        driver.tap("隐私政策");
        assertPolicyPage("隐私协议", "本政策说明本应用收集哪些信息");
        back();
        driver.tap("用户协议");
        assertPolicyPage("用户协议", "在使用本应用前，请您仔细阅读本协议");
        back();
        driver.tap("意见反馈");
        assertTrue(driver.current() instanceof TuCaoActivity);
        WebView web = driver.current().findViewById(R.id.webview);
        // Only the start of the loaded address is checked, so the product id after it can change.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://support.qq.com/product/"));
    }

    /** The toolbar's back arrow. */
    public void back() throws Exception {
        Toolbar toolbar = driver.current().findViewById(R.id.toolbar);
        // Clicks every ImageButton child of the toolbar, which here is the navigation arrow that
        // finishes the page.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        driver.settle();
    }

    public void assertPolicyPage(String title, String text) {
        assertTrue(driver.current() instanceof PolicyActivity);
        assertEquals(title, ((Toolbar) driver.current().findViewById(R.id.toolbar)).getTitle().toString());
        WebView web = driver.current().findViewById(R.id.webview);
        // Policy pages load their text as data rather than from an address, so the check reads the
        // last loadData call.
        assertTrue(shadowOf(web).getLastLoadData().data.contains(text));
    }

    @Test
    public void upgradeCheckAnswers() throws Exception {
        openMeTab();
        driver.tap("检查更新");
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
    }

    /** Native graphics: the thumbnail is a real PNG, as on a phone. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shareSendsAppPageToWeChat() throws Exception {
        // The proxy adds every request passed to sendReq to this list; every other method call is
        // answered with false.
        List<BaseReq> sent = new ArrayList<>();
        // WeChat itself isn't on the device: a stand-in for its API records what the app sends.
        App.getInstance().wxApi = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                (proxy, method, args) -> method.getName().equals("sendReq") && sent.add((BaseReq) args[0]));
        // wxApi is replaced before the tab opens, so the share row goes through the proxy.
        openMeTab();
        driver.tap("分享给微信好友");
        SendMessageToWX.Req req = (SendMessageToWX.Req) sent.get(0);
        // WXSceneSession sends to a single chat, as the row's label asks.
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertTrue(((WXWebpageObject) req.message.mediaObject).webpageUrl.startsWith("https://"));
        // checkArgs applies the SDK's own checks to the whole message, thumbnail included.
        assertTrue(req.checkArgs());
    }

    @Test
    public void weChatCallbackIsHandedToTheApiAndCloses() throws Exception {
        List<Intent> handled = new ArrayList<>();
        App.getInstance().wxApi = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                (proxy, method, args) -> method.getName().equals("handleIntent") && handled.add((Intent) args[0]));
        // The activity is started directly with a callback intent, as the SDK would deliver one.
        Intent callback = new Intent(driver.app, WXEntryActivity.class).putExtra("_wxapi_command_type", 2);
        WXEntryActivity entry = (WXEntryActivity) driver.start(callback);
        driver.settle();
        // Intent does not override equals, so this passes only if the very same object reached
        // handleIntent.
        assertEquals(callback, handled.get(0));
        assertTrue(entry.isFinishing());
    }

    @Test
    public void privacyDialogLinksOpenPolicyPages() throws Exception {
        // The consent button is not tapped here: the launch dialog is still open, and its content
        // view is found by its full text.
        TextView content = (TextView) driver.find(driver.app.getString(R.string.privacy_content));
        // links[0] and links[1] are the two policy links; calling onClick stands for a tap on
        // their text.
        ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
        links[0].onClick(content);
        driver.settle();
        assertPolicyPage("隐私协议", "本政策说明本应用收集哪些信息");
        back();
        links[1].onClick(content);
        driver.settle();
        assertPolicyPage("用户协议", "在使用本应用前，请您仔细阅读本协议");
    }
}
