/*
 * Shows a draggable 120-pixel bubble over other apps, and tapping it opens HomeActivity. onCreate
 * prepares overlay window parameters near the right edge, halfway down the screen. onStartCommand
 * adds the view once, if overlay permission is granted, and onDestroy removes it.
 * DragTouchListener moves the window by finger deltas and treats a short, nearly still press as a
 * tap. A Handler callback cycles the bubble image every 2 seconds once a message with what 0 is
 * posted.
 */
package com.renlavik.android.fila.floatingwindow;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renlavik.android.fila.GlobalContext;
import com.renlavik.android.fila.R;
import com.renlavik.android.fila.ui.home.HomeActivity;

import app.floating.FloatingPermissionChecker;
import app.ui.display.DisplayUtils;

//在service中初始化WindowManager就可以，可以创建一个view并添加到WindowManager中
public class FloatingImageDisplayService extends Service {

    public WindowManager windowManager;
    public WindowManager.LayoutParams layoutParams;
    public View view;

    /**
     * Static, set in onCreate and cleared in onDestroy, so it can be read without a reference to
     * the service.
     */
    public static boolean running = false;
    @Override
    public void onCreate() {
        super.onCreate();
        running = true;
        windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        //加在系统中需要
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android 8.0 and later require TYPE_APPLICATION_OVERLAY for app overlay windows;
            // older versions use TYPE_PHONE.
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;//调整悬浮窗口至左上角
        //WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL 可以使得后面的view能够接受touch事件
        layoutParams.flags =  WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE|
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // Sizes are raw pixels, not dp, so the bubble looks smaller on denser screens.
        layoutParams.width = 120;
        layoutParams.height = 120;
        // For example, on a 1080 by 2340 screen, x = 960 and y = 2 * 2340 / 4 = 1170, using
        // integer division after the multiply.
        layoutParams.x = DisplayUtils.getScreenWidth(GlobalContext.getContext()) - 120;
        layoutParams.y = 2 * DisplayUtils.getScreenHeight(GlobalContext.getContext()) / 4;

        // All five frames are the same drawable, so each cycle shows the same image.
        frames = new int[]{R.drawable.ic_margin_bg, R.drawable.ic_margin_bg,
                R.drawable.ic_margin_bg, R.drawable.ic_margin_bg,
                R.drawable.ic_margin_bg};
        // Bound to the main looper so the callback can touch views on the UI thread.
        handler = new Handler(this.getMainLooper(), callback);
    }

    public int frameIndex = 0;
    public int[] frames;
    public Handler handler;
    /**
     * Handles only what 0: it advances frameIndex and wraps it to 0 at frames.length, swaps the
     * image if the bubble exists, then reposts itself 2000 ms later, so one message starts an
     * endless cycle.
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
            // False lets the Handler also run its own handleMessage, which does nothing for a
            // plain Handler.
            return false;
        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Null means clients cannot bind; the service is only started.
        return null;
    }

    @Override
    public void onDestroy() {
        running = false;
        // view is set only when the bubble was actually added, so removeView runs only for an
        // attached view.
        if (view != null) {
            windowManager.removeView(view);
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The bubble is added once; HomeActivity starts the service again on every resume.
        if (view == null) {
            showFloatingView();
        }
        super.onStartCommand(intent, flags, startId);
        // START_STICKY asks the system to recreate the service after it is killed; the recreated
        // call may get a null intent, which this method does not read.
        return START_STICKY;
    }

    public final void showFloatingView() {
        // Without overlay permission nothing is added and view stays null, so the next start tries
        // again.
        if(FloatingPermissionChecker.hasPermission(this)) {
            LayoutInflater inflater = LayoutInflater.from(this);

            // With a null parent, the root's XML layout parameters are ignored; the window size
            // comes only from layoutParams.
            view = inflater.inflate(R.layout.floating_image_layout, null);//根据自己需要修改布局id
            //监听view的touch事件进行拖动悬浮窗口控制
            view.setOnTouchListener(new DragTouchListener());
            ImageView imageView = view.findViewById(R.id.icon_image_view);
            // Sets the current frame right away instead of waiting for the handler.
            imageView.setImageResource(frames[frameIndex]);
            //在Service中显示一个View，所以不需要Activity
            windowManager.addView(view, layoutParams);
        }
    }

    /**
     * An inner, non-static class, so it moves the same layoutParams and windowManager the service
     * owns.
     */
    public class DragTouchListener implements View.OnTouchListener {
        //lastX,lastY表示手指上一次的位置，downX,downY表示手指按下去的初始位置
        public int lastX, lastY;
        public long downTime;
        public int downX, downY;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Raw screen coordinates stay steady while the window moves under the finger;
                    // view-relative ones would shift with each move.
                    lastX = (int) event.getRawX();
                    lastY = (int) event.getRawY();
                    downTime = System.currentTimeMillis();
                    downX = lastX;
                    downY = lastY;

                    break;

                case MotionEvent.ACTION_MOVE:
                    int moveX = (int) event.getRawX();
                    int moveY = (int) event.getRawY();
                    //移动的距离
                    int deltaX = moveX - lastX, deltaY = moveY - lastY;
                    //执行view移动动作
                    lastX = moveX;
                    lastY = moveY;
                    // Applies only the change since the last event; for example, a finger moving
                    // from 500 to 530 shifts x by 30.
                    layoutParams.x = layoutParams.x + deltaX;
                    layoutParams.y = layoutParams.y + deltaY;

                    //告诉窗口需要更新与此view相关的显示位置
                    windowManager.updateViewLayout(view, layoutParams);

                    break;
                case MotionEvent.ACTION_UP:
                    long now = System.currentTimeMillis();
                    // Measures from the down point to the last MOVE position; lastX and lastY are
                    // not updated on ACTION_UP.
                    float xPow = (float)(lastX - downX) * (float)(lastX - downX);
                    float yPow = (float)(lastY -downY) * (float)(lastY - downY);
                    float distance = xPow + yPow;
                    if (distance < 1)
                        distance = 1;
                    // A tap is under 500 ms with under 10 px of travel. For example, a 3 by 4 px
                    // move gives 5, which is a tap, while 6 by 8 gives 10, which is not.
                    if (now - downTime < 500 && Math.abs(Math.sqrt(distance)) < 10 ) {
                        //点击离开
                        Intent intent = new Intent(FloatingImageDisplayService.this, HomeActivity.class);
                        // Starting an activity from a service context needs
                        // FLAG_ACTIVITY_NEW_TASK.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }

            // Returning false passes every event on to the view's own onTouchEvent.
            return false;
        }
    }

}
