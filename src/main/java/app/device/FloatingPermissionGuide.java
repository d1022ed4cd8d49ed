/*
 * Shows a long toast through the application context, naming the two permission switches the user
 * should turn on.
 */
package app.device;

import android.content.Context;
import android.widget.Toast;

/**
 * Tells the user, on ROMs with their own pop-up switch, where to turn it on as well.
 */
public class FloatingPermissionGuide {

    public static void show(Context context) {
        Toast.makeText(context.getApplicationContext(),
                "请在权限管理中同时开启“悬浮窗”和“后台弹出界面”", Toast.LENGTH_LONG).show();
    }
}
