/*
 * Shows a clipboard cleaning screen: a Lottie animation plays while a counter rises from 0 to 100,
 * then a second animation takes over. onCreateView inflates the layout into rootView.
 * onActivityCreated runs after it, looks up the views and starts the counter. When the counter
 * reaches 100, the second animation gets a SpeedAnimListener built from the counter's own update
 * listener, which carries this fragment. The public static clearClipboard(fragment) lets code
 * outside the fragment run the private clearClipboard, which empties the clipboard and opens the
 * done screen at most once per fragment.
 */
package app.cleaner.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;
import com.renlavik.android.fila.R;
import com.renlavik.android.fila.core.App;
import com.renlavik.android.fila.ui.morefunction.FunctionAnimDoneActivity;

import app.clean.util.Logger;

/**
 * 剪贴板入口
 */
public class ClipboardCleanFragment extends Fragment {


    /**
     * Set in onCreateView; initViews reads every view from it, so onCreateView must have run
     * before onActivityCreated uses it.
     */
    private View rootView;
    private TextView percentText;
    private LottieAnimationView topAnimation;
    private LottieAnimationView bottomAnimation;
    /**
     * Set on the first clearClipboard call and never reset, so every later call returns at once.
     */
    private boolean cleaned;


    /**
     * Finds the top and bottom animations and the counter text in rootView, and makes the back
     * button finish the Activity that the view's context is cast to.
     */
    private void initViews() {
        View otherAnimation = rootView.findViewById(R.id.jiasu_other_animation);
        View finishLayout = rootView.findViewById(R.id.jiasu_finish_layout);

        topAnimation = rootView.findViewById(R.id.jiasu_animation_view);
        bottomAnimation = rootView.findViewById(R.id.jiasu_chenggong_animation_view);

        percentText = rootView.findViewById(R.id.jiasu_text);

        rootView.findViewById(R.id.back).setOnClickListener(v -> ((Activity) v.getContext()).finish());

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();

        // The Lottie view loads the images its animation refers to from the images/ assets folder.
        topAnimation.setImageAssetsFolder("images/");
        topAnimation.playAnimation();

        // Duration is Math.random() in [0,1) plus 1 seconds, so between 1000 and just under 2000
        // ms; a random 0.37 gives (0.37 + 1) * 1000 = 1370 ms.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 100);
        long duration = (long) ((Math.random() * 1 + 1) * 1 * 1000);
        valueAnimator.setDuration(duration);
        // The listener is an anonymous SpeedAnimHost holding this fragment, so objects handed the
        // listener can reach the fragment through its field.
        valueAnimator.addUpdateListener(new SpeedAnimHost(this) {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {

                // With no activity the fragment is detached, and the frame is dropped without
                // touching any view.
                if (getActivity() == null) {
                    return;
                }
                // Checked again inside the posted block because the activity can go away between
                // posting and running.
                getActivity().runOnUiThread(() -> {
                    if (getActivity() == null) {
                        return;
                    }

                    final int percentage = (Integer) animation.getAnimatedValue();
                    // Appending an empty string turns the int into text, since setText(int) would
                    // treat the number as a resource id.
                    percentText.setText(percentage + "");

                    Logger.logDebugDefault("animator percentage = " + percentage);

                    // The last frame delivers the end value 100, so this branch swaps the
                    // animations once the counter finishes.
                    if (percentage == 100) {
                        topAnimation.setVisibility(View.GONE);
                        bottomAnimation.setVisibility(View.VISIBLE);
                        // Inside this lambda "this" still means the SpeedAnimHost, not the
                        // Runnable, so the listener receives the host.
                        bottomAnimation.addAnimatorUpdateListener(new SpeedAnimListener(this));
                        bottomAnimation.playAnimation();
                        Logger.logDebugDefault("onAnimationEnd jiasuchengggongLottie.playAnimation();");
                    }
                });
            }
        });

        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation, boolean isReverse) {
            }
        });
        // The counter waits 500 ms before its first frame while the top animation is already
        // playing.
        valueAnimator.setStartDelay(500);
        valueAnimator.start();

    }

    public ClipboardCleanFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String mParam1 = getArguments().getString("param1");
            String mParam2 = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        rootView = inflater.inflate(R.layout.f_clean_clipboard, container, false);
        return rootView;
    }

    /**
     * Stores the two strings under param1 and param2 in the arguments bundle, which the platform
     * keeps when it recreates the fragment.
     */
    public static ClipboardCleanFragment newInstance(String param1, String param2) {
        ClipboardCleanFragment fragment = new ClipboardCleanFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The counter's update listener; SpeedAnimListener reaches the fragment through it.
     */
    public abstract static class SpeedAnimHost implements ValueAnimator.AnimatorUpdateListener {
        /**
         * Set once in the constructor; it is public so any holder of the listener can call back
         * into the fragment.
         */
        public final ClipboardCleanFragment fragment;

        public SpeedAnimHost(ClipboardCleanFragment fragment) {
            this.fragment = fragment;
        }
    }

    /**
     * Static bridge to the private clearClipboard, usable by code that holds only a fragment
     * reference.
     */
    public static void clearClipboard(ClipboardCleanFragment fragment) {
        fragment.clearClipboard();
    }

    private void clearClipboard() {

        // Only the first call touches the clipboard and opens the done screen.
        if (cleaned) {
            return;
        }
        cleaned = true;

        // The system service comes from the App instance rather than from this fragment's context.
        ClipboardManager cmb =
            (ClipboardManager) App.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
        if (cmb != null) {
            try {
                // Re-sets the current clip, then replaces it with an empty plain text clip. Any
                // exception from these calls is printed, and the done screen still opens.
                ClipData clipData = cmb.getPrimaryClip();
                cmb.setPrimaryClip(clipData);
                cmb.setPrimaryClip(ClipData.newPlainText("", ""));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Opens the completion screen with a title and a result line, whether or not the clipboard
        // calls succeeded.
        FunctionAnimDoneActivity.start(getActivity(), "剪贴板清理", "保护剪贴板隐私100%");
    }


}
