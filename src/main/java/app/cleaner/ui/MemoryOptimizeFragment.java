/*
 * Plays a two-stage progress screen: a Lottie scan animation runs while a ValueAnimator counts 0
 * to 100 in percentText, then a done animation takes over and the done activity opens.
 * onActivityCreated relies on rootView from onCreateView and calls bindViews first, because every
 * later step uses the bound views. The counter's final value switches to doneAnimView, whose
 * progress listener posts runDone, and launchDoneScreen uses the finished flag so only the first
 * call starts the activity. ProcessCleaner.requestKillPermissionAndClean is called once at the end
 * of setup, and no animation waits for it.
 */
package app.cleaner.ui;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;
import com.renlavik.android.fila.R;
import com.renlavik.android.fila.ui.morefunction.FunctionAnimDoneActivity;

import app.clean.util.Logger;
import app.clean.helper.ProcessCleaner;

public class MemoryOptimizeFragment extends Fragment {
    public LottieAnimationView doneAnimView;
    /**
     * Guards launchDoneScreen, so the done activity starts once although many callbacks reach it.
     */
    public boolean finished;
    public TextView percentText;
    public LottieAnimationView scanAnimView;
    public View rootView;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of this fragment.
     */
    public static MemoryOptimizeFragment newInstance(String param1, String param2) {
        MemoryOptimizeFragment fragment = new MemoryOptimizeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String mParam1 = getArguments().getString(ARG_PARAM1);
            String mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_memory_opt, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindViews();
        scanAnimView.setImageAssetsFolder("images/");
        scanAnimView.playAnimation();
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 100);
        // The duration is 1000 ms plus a random 0 to 999 ms; when Math.random() returns 0.5 it is
        // 1500 ms.
        valueAnimator.setDuration((long) ((Math.random() * 1.0d + 1.0d) * 1000.0d));
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                percentText.setText(value + "");
                // The int counter reaches 100 only at the animation's end fraction, so the swap to
                // the done animation happens on the last frame.
                if (value == 100) {
                    scanAnimView.setVisibility(View.GONE);
                    doneAnimView.setVisibility(View.VISIBLE);
                    doneAnimView.playAnimation();
                }
            }
        });
        // The counter starts 500 ms after the scan animation.
        valueAnimator.setStartDelay(500);
        valueAnimator.start();
        doneAnimView.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                Logger.logDebugDefault("onAnimationUpdate jiasuchengggongLottie: " + value);
                // The done animation reports its progress every frame, so once it reaches 0.8 a
                // delayed runDone is posted on each frame; the finished flag lets only the first
                // start the done screen.
                if (value >= 0.8F) {
                    final Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(() -> runDone(MemoryOptimizeFragment.this), 300);
                }
            }
        });

        // Started right away, alongside the animations; nothing here waits for it to finish.
        ProcessCleaner.requestKillPermissionAndClean(getActivity());


    }

    public static TextView getPercentText(MemoryOptimizeFragment fragment) {
        return fragment.percentText;
    }

    public static LottieAnimationView getScanAnimView(MemoryOptimizeFragment fragment) {
        return fragment.scanAnimView;
    }

    public static LottieAnimationView getDoneAnimView(MemoryOptimizeFragment fragment) {
        return fragment.doneAnimView;
    }

    public static void runDone(MemoryOptimizeFragment fragment) {
        fragment.launchDoneScreen();
    }

    public final void bindViews() {
        rootView.findViewById(R.id.iv_anim_bg);
        rootView.findViewById(R.id.anim_memory_bg);
        scanAnimView = rootView.findViewById(R.id.anim_memory_scan);
        doneAnimView = rootView.findViewById(R.id.anim_done);
        percentText = rootView.findViewById(R.id.tv_memory_opt_percent);
        rootView.findViewById(R.id.back_btn).setOnClickListener(v -> {
            Activity activity = (Activity) v.getContext();
            activity.finish();
        });
    }

    public final void launchDoneScreen() {
        if (finished)
            return;
        finished = true;
        FunctionAnimDoneActivity.start(getActivity(), "内存优化", "内存优化 100%");
    }
}
