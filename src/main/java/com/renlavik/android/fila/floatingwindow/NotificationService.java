/*
 * Keeps the service in the foreground with an ongoing notification whose custom layout holds six
 * buttons. Each button broadcasts to NotificationClickReceiver with an id from 1 to 6, and the
 * receiver opens HomeActivity with that id as a string extra. Tapping the notification body opens
 * HomeActivity directly. Every onStartCommand rebuilds the notification, raises a counter used as
 * ticker text, and posts it under the same id so it replaces the last one.
 */
package com.renlavik.android.fila.floatingwindow;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.renlavik.android.fila.R;
import com.renlavik.android.fila.ui.home.HomeActivity;

public class NotificationService extends Service {

    public WindowManager.LayoutParams layoutParams;
    public View view;
    /**
     * One fixed id, so each startForeground call replaces the notification instead of adding
     * another.
     */
    public static int notificationId = 110;
    /**
     * Starts at 0 and is raised before use, so the first notification's ticker reads "1".
     */
    public int notificationCount;//通知栏消息个数
    public Notification notification;

    @Override
    public void onCreate() {
        super.onCreate();
        WindowManager windowManager = (WindowManager)this.getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        //加在系统中需要
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity =  Gravity.LEFT | Gravity.TOP;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE|
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // A 150-pixel square placed 300 pixels from the top-left corner.
        layoutParams.width = 150;
        layoutParams.height = 150;
        layoutParams.x = 300;
        layoutParams.y = 300;

        frames = new int[]{R.drawable.ic_notification, R.drawable.ic_notification,
                R.drawable.ic_notification, R.drawable.ic_notification,
                R.drawable.ic_notification};
        handler = new Handler(this.getMainLooper(), callback);
    }

    public int frameIndex = 0;
    public int[] frames;
    public Handler handler;
    /**
     * Same frame cycle as the floating bubble: it advances every 2000 ms after the first what 0
     * message and updates the image only while view is non-null.
     */
    public Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 0: {
                    frameIndex++;
                    if (frameIndex >= frames.length) {
                        frameIndex = 0;
                    }

                    if (view != null) {
                        ImageView imageView = view.findViewById(R.id.icon_image_view);
                        imageView.setImageResource(frames[frameIndex]);
                    }
                    handler.sendEmptyMessageDelayed(0, 2000);
                }
            }
            return false;
        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        notification = buildNotification();

        // Called on every start, so the service stays in the foreground and the notification shown
        // is the newest build.
        startForeground(notificationId, notification);

        super.onStartCommand(intent, flags, startId);
        return START_STICKY;
    }

    public final Notification buildNotification() {
        notificationCount++;
        String content = notificationCount + "";
        PendingIntent pendingContent = null;
        Context context = getApplicationContext();
        Intent intentNotifyActivity = new Intent(context, HomeActivity.class);
        // FLAG_CANCEL_CURRENT drops any earlier PendingIntent with request code 0 so the new one
        // takes its place; Android 12 and later require an explicit mutability flag such as
        // FLAG_IMMUTABLE.
        pendingContent = PendingIntent
                .getActivity(context, 0, intentNotifyActivity, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationManager manager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        RemoteViews viewRemote = new RemoteViews(getPackageName(),
                R.layout.layout_notification);
        // Ids map by button: 1 home, 2 freeze, 3 kill, 4 share, 5 feedback, 6 settings.
        viewRemote.setOnClickPendingIntent(R.id.home, createActionPendingIntent(1));
        viewRemote.setOnClickPendingIntent(R.id.freeze, createActionPendingIntent(2));
        viewRemote.setOnClickPendingIntent(R.id.kill, createActionPendingIntent(3));
        viewRemote.setOnClickPendingIntent(R.id.share, createActionPendingIntent(4));
        viewRemote.setOnClickPendingIntent(R.id.feed_back, createActionPendingIntent(5));
        viewRemote.setOnClickPendingIntent(R.id.settings, createActionPendingIntent(6));

        NotificationCompat.Builder builder;
        // Android 8.0 and later need a channel. Creating an existing channel again only updates
        // its name and description, so repeating this on every build is harmless.
        if (Build.VERSION.SDK_INT >= 26) {
            String CHANNEL_ID = "fila";
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "fila",
                    NotificationManager.IMPORTANCE_HIGH  );
            channel.setDescription("Robin channel description");
            manager.createNotificationChannel(channel);

            builder = new NotificationCompat.Builder(this, CHANNEL_ID);
        } else {
            builder = new NotificationCompat.Builder(context);
        }
        if (Build.VERSION.SDK_INT >= 21) {
            // Public visibility shows the full content on the lock screen; the setting exists from
            // API 21.
            builder.setVisibility(Notification.VISIBILITY_PUBLIC);
        }
        // setOngoing keeps the notification from being swiped away, and setAutoCancel(false) keeps
        // it after a tap on the body.
        return builder.setContentIntent(pendingContent)
                .setTicker(content)
                .setCategory(Notification.CATEGORY_SERVICE)
                .setContent(viewRemote)
                .setAutoCancel(false)
                .setSmallIcon(R.drawable.ic_notification)
                .setOngoing(true)
                .build();
    }

    public final PendingIntent createActionPendingIntent(int id) {
        Intent intent = new Intent(getApplicationContext(), NotificationClickReceiver.class);
        intent.putExtra("id", id);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Extras do not count when Android matches PendingIntents, so each button needs its own
        // request code: 111 * id, such as 333 for id 3.
        final int requestCode = id * 100 + id * 10 + id;
        // Without an update or cancel flag, a matching existing PendingIntent is reused; its
        // extras already carry the same id.
        return PendingIntent.getBroadcast(this, requestCode, intent, PendingIntent.FLAG_IMMUTABLE);
    }

    public static String NOTIFICATION_CLICK_KEY = "KEY_INTENT_NOTIFICATION_CLICK";

    /**
     * Static, so the receiver can be created without an instance of the service.
     */
    public static class NotificationClickReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Falls back to 0 when the extra is missing.
            int id = intent.getIntExtra("id", 0);
            Log.e("NotificationReceiver", "id = " + id);
            Intent intentActivity = new Intent(context, HomeActivity.class);
            // A receiver context has no task of its own, so FLAG_ACTIVITY_NEW_TASK is required.
            intentActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The id is sent as a String under NOTIFICATION_CLICK_KEY; for example, the share
            // button yields "4".
            intentActivity.putExtra(NOTIFICATION_CLICK_KEY, id+"");
            context.startActivity(intentActivity);
        }
    }
}
