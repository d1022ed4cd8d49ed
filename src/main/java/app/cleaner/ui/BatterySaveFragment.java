/*
 * Runs a battery-saving screen in two timed stages. onActivityCreated binds the views, plays the
 * scan Lottie, counts the percent text from 0 to 100 over a random time, then shows a random
 * figure and reveals the bottom bar. It also calls ProcessCleaner.requestKillPermissionAndClean.
 * Tapping the button calls startLock, whose Lottie progress drives the percent text. Either the
 * end of that animation or progress above 0.95 reaches finishLockAnimation, which starts
 * FunctionAnimDoneActivity once.
 */
package app.cleaner.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;
import com.renlavik.android.fila.R;
import com.renlavik.android.fila.ui.morefunction.FunctionAnimDoneActivity;

import app.clean.helper.ProcessCleaner;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link BatterySaveFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class BatterySaveFragment extends Fragment {
    /**
     * Bundle keys shared by newInstance, which writes them, and onCreate, which reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    public BatterySaveFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment BatterySaveFragment.
     */
    public static BatterySaveFragment newInstance(String param1, String param2) {
        BatterySaveFragment fragment = new BatterySaveFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment is built through the empty constructor alone, and
        // then both fields stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    /**
     * Set in onCreateView; bindViews and startLock look up views through it, so they must run
     * after the view is inflated.
     */
    private View root;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_battery_save, container, false);
        return root;
    }

    private LottieAnimationView scanAnim, lockAnim;

    private ImageView iconView;
    private TextView percentText, hintText, statusText;
    private Button actionButton;
    private View bottomBar;

    /**
     * Called from onActivityCreated, which the fragment lifecycle runs after onCreateView, so root
     * is already set here.
     */
    private void bindViews() {
        scanAnim = (LottieAnimationView) root.findViewById(R.id.battery_scan_anim);
        lockAnim = (LottieAnimationView) root.findViewById(R.id.lock_anim);
        root.findViewById(R.id.battery_scan_top);
        root.findViewById(R.id.battery_scan_bottom);
        iconView = (ImageView) root.findViewById(R.id.battery_icon_view);
        percentText = (TextView) root.findViewById(R.id.percent_text);
        hintText = (TextView) root.findViewById(R.id.hint_text);
        statusText = (TextView) root.findViewById(R.id.status_text);
        actionButton = (Button) root.findViewById(R.id.freeze_button);
        bottomBar = root.findViewById(R.id.bottom_bar);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                startLock();
                bottomBar.setVisibility(View.GONE);
            }
        });
    }

    @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindViews();
        scanAnim.setImageAssetsFolder("images/");
        scanAnim.playAnimation();
        ValueAnimator anim = ValueAnimator.ofInt(0, 100);
        // The duration is (3·r + 1)·1000 ms for r in [0,1), so it lies between 1000 and just under
        // 4000 ms; r = 0.5 gives 2500 ms.
        anim.setDuration((long) ((3 * Math.random() + 1) * (double) 1000));
        // Truncation maps r in [0,1) to 1..10; r = 0.37 gives 4.7, which becomes 4.
        int level = (int) (10 * Math.random() + 1);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                percentText.setText("" + value);
                // The int animator truncates, so 100 appears only on the final frame (fraction
                // 0.999 still gives 99) and this block runs once.
                if (value == 100) {
                    scanAnim.cancelAnimation();
                    percentText.setText("" + level);
                    hintText.setVisibility(View.GONE);
                    statusText.setText("耗电应用");
                    bottomBar.setVisibility(View.VISIBLE);
                }
            }
        });
        // The count starts 500 ms after the scan Lottie begins.
        anim.setStartDelay(500);
        anim.start();

        // Called as soon as both animations are started, without waiting for the count to finish.
        ProcessCleaner.requestKillPermissionAndClean(getActivity());
    }

    private void startLock() {
        scanAnim.setVisibility(View.GONE);
        iconView.setVisibility(View.GONE);

        statusText.setText("正在冻结...");
        lockAnim.setVisibility(View.VISIBLE);

        lockAnim.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Lottie reports progress from 0 to 1; scaled by 100 and truncated, 0.457 shows as
                // 45.
                float val = (float) valueAnimator.getAnimatedValue();
                val *= 100;
                int v = (int) val;
                percentText.setText("" + v);
            }
        });

        lockAnim.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Sets 100 explicitly, then waits 500 ms before the result screen is opened.
                percentText.setText("100");
                lockAnim.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finishLockAnimation();
                    }
                }, 500);
            }
        });
        // This second listener can end the stage once progress passes 0.95, before onAnimationEnd.
        // It fires again on every later frame, and the showedDialog check absorbs those repeat
        // calls.
        lockAnim.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float val = (float) animation.getAnimatedValue();
                if (val > 0.95f) {
                    finishLockAnimation();
                }
            }
        });
        lockAnim.playAnimation();
        hintText.setVisibility(View.VISIBLE);
        // Finishes whichever Activity hosts the clicked view; the cast holds only when the view's
        // context is an Activity.
        root.findViewById(R.id.cancel).setOnClickListener(v -> ((Activity) v.getContext()).finish());
    }

    /**
     * Ensures FunctionAnimDoneActivity starts once, even though both the end listener and the 0.95
     * progress listener call finishLockAnimation.
     */
    boolean showedDialog;

    private void finishLockAnimation() {
        if (showedDialog) return;
        showedDialog = true;
        FunctionAnimDoneActivity.start(getActivity(),"超强省电","大约延长15分钟使用时间");
    }
}
