/*
 * Shows a virus-scan screen in three Lottie stages. onActivityCreated picks a random threat count,
 * plays the scan animation and counts from 0 to 100 over a random time; at 100 it shows the count
 * and reveals the action button. A tap hides the button and calls startKill, and the end of that
 * animation brings in finishAnim. finishAnim's listeners, attached in onActivityCreated, call
 * showDone when it ends or passes 0.95 progress, and the done flag lets showDone start
 * FunctionAnimDoneActivity only once.
 */
package app.cleaner.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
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

import java.util.Random;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link VirusScanFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class VirusScanFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    public VirusScanFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment VirusScanFragment.
     */
    public static VirusScanFragment newInstance(String param1, String param2) {
        VirusScanFragment fragment = new VirusScanFragment();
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
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    /**
     * Set in onCreateView and used by bindViews, which needs the inflated layout.
     */
    private View root;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_virus_scan, container, false);
        return root;
    }


    private LottieAnimationView scanAnim, killAnim, finishAnim;
    private ImageView iconView;
    private TextView countText, titleText, statusText, subText;
    private Button actionButton;
    /**
     * Set on the first showDone call so that later calls return early.
     */
    protected boolean done;

    private void bindViews() {
        scanAnim = (LottieAnimationView) root.findViewById(R.id.scan_anim);
        killAnim = (LottieAnimationView) root.findViewById(R.id.kill_anim);
        finishAnim = (LottieAnimationView) root.findViewById(R.id.done_anim);
        iconView = (ImageView) root.findViewById(R.id.icon_view);
        countText = (TextView) root.findViewById(R.id.count_text);
        titleText = (TextView) root.findViewById(R.id.title_text);
        statusText = (TextView) root.findViewById(R.id.status_text);
        subText = (TextView) root.findViewById(R.id.sub_text);
        actionButton = (Button) root.findViewById(R.id.action_button);
        root.findViewById(R.id.action_button_bar);
        root.findViewById(R.id.title);
    }


    /**
     * Chosen in onActivityCreated as nextInt(10) + 1, so it lies in 1..10, and shown once the
     * count reaches 100.
     */
    private int threatCount = 0;

    @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindViews();
        threatCount = new Random().nextInt(10) + 1;
        scanAnim.setImageAssetsFolder("images/");
        scanAnim.playAnimation();
        ValueAnimator anim = ValueAnimator.ofInt(0, 100);
        // The duration is (6·r + 1)·1000 ms, from 1000 to just under 7000 ms; r = 0.5 gives 4000
        // ms.
        anim.setDuration((long) ((6 * Math.random() + 1) * (double) 1000));
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                countText.setText("" + value);
                // Under int truncation only the final frame gives exactly 100, so the button and
                // its click listener are set up once.
                if (value == 100) {
                    scanAnim.cancelAnimation();
                    countText.setText("" + threatCount);
                    titleText.setVisibility(View.GONE);
                    statusText.setText("危险问题");
                    subText.setVisibility(View.GONE);

                    actionButton.setVisibility(View.VISIBLE);
                    actionButton.setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            // Hiding the button keeps a second tap from starting the kill stage
                            // again.
                            v.setVisibility(View.GONE);
                            startKill();
                        }
                    });
                }
            }
        });
        anim.setStartDelay(500);
        anim.start();
        // Registered before finishAnim ever plays, so the listeners are in place when startKill's
        // end listener starts it.
        finishAnim.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                showDone();
            }
        });
        // Can call showDone before the end event and again on every frame past 0.95; the done flag
        // absorbs the repeat calls.
        finishAnim.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float val = (float) animation.getAnimatedValue();
                if (val > 0.95f) {
                    showDone();
                }
            }
        });
    }

    private void startKill() {
        scanAnim.setVisibility(View.GONE);
        iconView.setVisibility(View.GONE);
        countText.setVisibility(View.GONE);
        statusText.setText("正在杀毒中...");
        killAnim.setVisibility(View.VISIBLE);
        killAnim.setImageAssetsFolder("images/");
        killAnim.playAnimation();
        // Added right after playAnimation in the same main-thread call, before any frame can end
        // the animation.
        killAnim.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Hands over from the kill stage to the finish stage: the count text is reused for
                // the safe label, and finishAnim plays next.
                killAnim.setVisibility(View.GONE);
                countText.setText("已安全");
                countText.setVisibility(View.VISIBLE);
                finishAnim.setVisibility(View.VISIBLE);
                finishAnim.playAnimation();
            }

        });
    }

    private void showDone() {
        if (done) return;
        done = true;
        FunctionAnimDoneActivity.start(getActivity(),"病毒查杀","手机已安全");
    }
}
