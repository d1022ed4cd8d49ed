/*
 * Shares a fixed web page into a WeChat chat through the app's WeChat API object. The message is
 * built with a title, a description and a 150x150 PNG thumbnail made from the launcher drawable.
 * appendTimestamp gives the request a transaction id.
 */
package app.clean.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.renlavik.android.fila.R;
import com.renlavik.android.fila.core.App;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

public class ShareHelper {

    /**
     * Appends the current time in milliseconds, so repeated calls give differing ids. For example,
     * "webpage" becomes "webpage" followed by the millisecond digits. A null prefix yields the
     * digits alone.
     */
    public static String appendTimestamp(String ts) {
        if (ts == null) return String.valueOf(System.currentTimeMillis());
        else return ts + System.currentTimeMillis();
    }

    public static void shareWebpage(String url) {

        //初始化一个WXWebpageObject，填写url
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;

        //用WXWebpageObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = "智能文件管家";
        msg.description = "一款超级好用的文件管理app";
        //加载分享缩略图
        Bitmap bmp = BitmapFactory.decodeResource(App.getInstance().getResources(), R.drawable.ic_launcher_foreground);
        // The thumbnail is scaled to 150x150, and the full-size source is then recycled because
        // only the scaled copy is sent.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
        bmp.recycle();
        // Passing true recycles the thumbnail once its PNG bytes are taken, since only the bytes
        // go into the message.
        msg.thumbData = BitmapUtil.bitmapToPngBytes(thumbBmp, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Each call gets its own transaction id under the "webpage" prefix.
        req.transaction = appendTimestamp("webpage");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;;
        // The request goes through the WeChat API object held by App.
        App.getInstance().getWxApi().sendReq(req);

    }

}
