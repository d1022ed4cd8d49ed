/*
 * Shows a splash ad through SplashPage and acts as its SplashADListener. When the ad is dismissed
 * or fails to load, it opens the home screen or simply finishes, depending on the should_finish
 * extra. An ad exposure reports a "splash" reward, and the skip view appears only once an ad has
 * loaded. Transitions are overridden with 0,0 on both create and destroy, so no animation plays.
 */
package com.renlavik.android.fila.ui.home;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.renlavik.android.fila.R;
import com.renlavik.android.yu.act.CoreActivity;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import app.cloud.CloudApi;
import app.ui.main.SplashPage;

public class SplashActivity extends CoreActivity implements SplashADListener {

    public SplashPage adManager;
    /**
     * 0, also the default when the extra is missing, opens home after the ad; any other value just
     * finishes.
     */
    public int shouldFinish;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        // 关闭启动动画
        overridePendingTransition(0, 0);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        this.adManager = new SplashPage();
        adManager.start(this);

        try {
            shouldFinish = getIntent().getIntExtra("should_finish", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onADExposure() {
        CloudApi.reportReward("splash");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // 关闭启动动画
        overridePendingTransition(0, 0);
    }

    @Override
    public void onADDismissed() {
        // Dismissal and load failure share the same exit, so the user is never left on the splash.
        if (shouldFinish == 0) {
            adManager.openHome(this);
        } else {
            finish();
        }
    }

    @Override
    public void onNoAD(AdError adError) { // 广告加载失败的回调
        if (shouldFinish == 0) {
            adManager.openHome(this);
        } else {
            finish();
        }
    }

    @Override
    public void onADTick(long time) { }

    @Override
    public void onADClicked() {

    }

    @Override
    public void onADPresent() {

    }

    @Override
    public void onADLoaded(long time) {
        // The skip control stays hidden until an ad has actually loaded.
        findViewById(R.id.skip_view).setVisibility(View.VISIBLE);
    }
}
