/*
 * Shows a junk cleaning screen. A scan animation plays while a counter shows a growing share of
 * totalBytes as a size and unit, and a text line cycles through the paths in
 * CleanManager.deletingFiles every 100 ms. At 100 percent the scan views are hidden and the clean
 * animation plays; near or at its end, clearJunk opens the completion screen once. The calls must
 * come in order: onCreate takes totalBytes from the arguments, onCreateView inflates rootView,
 * then onActivityCreated looks up the views and starts the counter. The path cycle runs through
 * handler, which was built with this fragment as its MessageListener, and onMessage handles its
 * message 123.
 */
package app.cleaner.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;
import com.renlavik.android.fila.R;
import com.renlavik.android.fila.ui.morefunction.FunctionAnimDoneActivity;

import app.clean.helper.TouchAreaExpander;
import app.clean.util.SizeFormatter;
import app.executor.WeakHandler;
import app.scan.CleanManager;

/**
 * 垃圾清理
 */
public class JunkCleanFragment extends Fragment implements WeakHandler.MessageListener {

    private View rootView;
    private LottieAnimationView scanAnimation;
    private LottieAnimationView junkAnimation;

    private ImageView icon;
    private TextView sizeText;
    /**
     * Default is 100 * 1024 * 1024 = 104,857,600 bytes. onCreate replaces it with param3 whenever
     * arguments exist, and getLong gives 0 if param3 was never stored.
     */
    private long totalBytes = 100 * 1024 * 1024;
    private TextView unitText;
    /**
     * Set by the first clearJunk call, so the completion screen opens once even though two
     * listeners call clearJunk.
     */
    private boolean cleaned;
    private TextView pathText;

    /**
     * Besides looking up the views, this decides the path line. It is hidden when deletingFiles is
     * empty; otherwise the first path tick is scheduled.
     */
    private void initViews() {
        scanAnimation = rootView.findViewById(R.id.junk_scan);
        junkAnimation = rootView.findViewById(R.id.junk_clean);

        icon = rootView.findViewById(R.id.junk_icon);

        sizeText = rootView.findViewById(R.id.junk_size);
        unitText = rootView.findViewById(R.id.junk_unit);

        LinearLayout pathLayout = rootView.findViewById(R.id.junk_path_layout);

        TextView pathTitle = rootView.findViewById(R.id.junk_path_title);
        View finishLayout = rootView.findViewById(R.id.jiasu_finish_layout);

        pathText = rootView.findViewById(R.id.junk_path);
        if (CleanManager.deletingFiles.size() == 0) {
            pathText.setVisibility(View.GONE);
        } else {
            // handler and delay are field initializers, already set when this runs, so the first
            // tick arrives after 100 ms.
            handler.sendEmptyMessageDelayed(123, delay);
        }
        rootView.findViewById(R.id.back).setOnClickListener(v -> ((Activity) v.getContext()).finish());

        TouchAreaExpander.expandTouchArea(rootView.findViewById(R.id.back));

    }

    private WeakHandler handler = new WeakHandler(this);

    /**
     * Position in deletingFiles last shown. It is advanced before each display, so with two or
     * more files the first tick shows entry 1.
     */
    private int index = 0;

    /**
     * Milliseconds between path ticks, used both for the first message and for each reschedule.
     */
    private int delay = 100;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();

        scanAnimation.setImageAssetsFolder("images/");
        scanAnimation.playAnimation();

        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 100);
        // Math.random() * 3 + 1 seconds, so between 1000 and just under 4000 ms; a random 0.5
        // gives 2500 ms.
        long duration = (long) ((Math.random() * 3 + 1) * 1 * 1000);

        valueAnimator.setDuration(duration);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {

                final int percentage = (Integer) animation.getAnimatedValue();

                // Scales totalBytes by the percentage as a double: 104,857,600 at 25 gives
                // 26,214,400. The pair's first value goes to the size text and the second to the
                // unit text.
                Pair<String, String> sizeUnitPair =
                    SizeFormatter.splitSize((totalBytes * 1.0 * percentage) / 100);

                sizeText.setText(sizeUnitPair.first);
                unitText.setText(sizeUnitPair.second);

                // At the end value the icon and scan animation go away, the clean animation starts
                // and the path line is hidden.
                if (percentage == 100) {
                    icon.setVisibility(View.GONE);
                    scanAnimation.setVisibility(View.GONE);
                    junkAnimation.setVisibility(View.VISIBLE);
                    junkAnimation.playAnimation();

                    pathText.setVisibility(View.GONE);
                }
            }
        });

        valueAnimator.setStartDelay(500);
        valueAnimator.start();

        // Added in the same call as start(), before any counter frame, so both junkAnimation
        // listeners are in place before it plays.
        junkAnimation.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation, boolean isReverse) {
                clearJunk();
            }
        });

        // Lottie reports progress from 0 to 1. Past 0.95, clearJunk runs without waiting for the
        // end event. The cleaned flag makes whichever trigger comes first the only one that acts.
        junkAnimation.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = (Float) animation.getAnimatedValue();
                if (progress > 0.95f) {
                    clearJunk();
                }
            }
        });
    }

    public JunkCleanFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String mParam1 = getArguments().getString("param1");
            String mParam2 = getArguments().getString("param2");
            long mParam3 = getArguments().getLong("param3");
            totalBytes = mParam3;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        rootView = inflater.inflate(R.layout.f_clean_junk, container, false);
        return rootView;
    }

    /**
     * Stores two strings and the byte total param3, which onCreate copies into totalBytes.
     */
    public static JunkCleanFragment newInstance(String param1, String param2, long param3) {
        JunkCleanFragment fragment = new JunkCleanFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        args.putLong("param3", param3);
        fragment.setArguments(args);
        return fragment;
    }

    private void clearJunk() {

        // Only the first call opens the completion screen; later calls from either animation
        // listener return here.
        if (cleaned) {
            return;
        }
        cleaned = true;

        FunctionAnimDoneActivity.start(getActivity(), "垃圾清理", "为手机清理垃圾 100%");
    }

    @Override
    public void onMessage(Message message) {
        // Only message 123, the path tick, is handled.
        if (message.what == 123) {
            // Returning without rescheduling ends the cycle once the fragment has no activity.
            if (getActivity() == null) {
                return;
            }
            // An emptied list also ends the cycle, and it keeps the modulo below from dividing by
            // zero.
            if (CleanManager.deletingFiles.size() == 0) {
                return;
            }
            // The external storage root is stripped from each path. With a root of
            // /storage/emulated/0, the path /storage/emulated/0/Download/a.log shows as
            // /Download/a.log.
            String external =
                Environment.getExternalStorageDirectory().getAbsolutePath();

            // Wraps around: with three files, index goes 1, 2, 0, 1 and so on.
            index = (index + 1) % CleanManager.deletingFiles.size();
            pathText.setText(
                CleanManager.deletingFiles.get(index).realPath.replace(external, ""));
            // Reschedules itself, so the cycle runs until one of the checks above returns.
            handler.sendEmptyMessageDelayed(123, delay);
        }
    }

}
