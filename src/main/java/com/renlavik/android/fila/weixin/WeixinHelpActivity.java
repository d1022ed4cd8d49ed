/*
 * Shows a help screen with three instruction images that are stretched to the full screen width,
 * plus a button that starts the WeChat app's launcher activity directly by its component name.
 * Glide decodes each image off the main thread, and each callback then resizes its own ImageView
 * so the picture keeps its aspect ratio. Whenever the activity is destroyed, it posts an
 * EmptyTrashMarker event to the default EventBus.
 */
package com.renlavik.android.fila.weixin;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.renlavik.android.fila.R;
import com.renlavik.android.yu.act.CoreActivity;

import app.trash.ui.EmptyTrashMarker;
import app.util.ToastUtil;
import app.ui.display.DisplayUtils;

import de.greenrobot.event.EventBus;

public class WeixinHelpActivity extends CoreActivity {

    public View openWeixinButton;
    public ImageView helpBackButton;

    public ImageView helpImage1;
    public ImageView helpImage2;
    public ImageView helpImage3;


    /**
     * Builds an explicit launcher intent, so the target activity is fixed rather than resolved by
     * category. If that app is not installed, startActivity throws ActivityNotFoundException, and
     * the catch turns this into a toast instead of a crash.
     */
    public final void openWeixin() {
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            ComponentName cn = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // NEW_TASK starts the other app in its own task instead of stacking it on this one.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cn);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.showToast(this, "检查到您手机没有安装微信，请安装后使用该功能");
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weixin_help);

        openWeixinButton = findViewById(R.id.open_weixin_btn);
        openWeixinButton.setOnClickListener(view -> openWeixin());

        helpImage1 = findViewById(R.id.help1);
        helpImage2 = findViewById(R.id.help2);
        helpImage3 = findViewById(R.id.help3);

        loadImage(helpImage1, R.drawable.help_1);
        loadImage(helpImage2, R.drawable.help_2);
        loadImage(helpImage3, R.drawable.help_3);

        helpBackButton = findViewById(R.id.weixin_help_back_btn);
        helpBackButton.setOnClickListener(view -> finish());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The event is posted after the superclass teardown, on every destroy of this activity.
        EventBus.getDefault().post(new EmptyTrashMarker());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Loads a drawable resource as a Bitmap through a Glide request tied to this activity, then
     * sizes the view only once the bitmap is ready, because the real width and height are not
     * known before that.
     */
    public final void loadImage(ImageView imageView, int resId) {
        Glide.with(this)
                .asBitmap()
                .load(resId)
                .into(
                        new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(
                                    Bitmap bitmap, Transition<? super Bitmap> transition) {
                                // 设置 imageView 的宽度和高度：
                                // 宽度为屏幕宽度，高度根据原图的宽高比例计算出来。
                                int w = bitmap.getWidth();
                                int h = bitmap.getHeight();
                                // The cast requires the ImageView's parent to be a LinearLayout;
                                // any other parent would throw a ClassCastException here.
                                LinearLayout.LayoutParams params =
                                        (LinearLayout.LayoutParams) imageView.getLayoutParams();
                                params.width = DisplayUtils.getScreenWidth(WeixinHelpActivity.this);
                                // The multiplication runs before the integer division, which keeps
                                // precision. For example, a screen 1080 wide and a 720×1440 bitmap
                                // give 1080*1440/720 = 2160.
                                params.height = params.width * h / w;
                                imageView.setLayoutParams(params);
                                imageView.setImageBitmap(bitmap);
                            }

                            @Override
                            public void onLoadFailed(@androidx.annotation.Nullable Drawable errorDrawable) {
                                // On failure nothing beyond the default handling happens, so the
                                // ImageView keeps its layout size with no image.
                                super.onLoadFailed(errorDrawable);
                            }
                        });
    }

}
