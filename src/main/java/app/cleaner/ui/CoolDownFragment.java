/*
 * Plays a cool-down screen. onActivityCreated binds views, starts two Lottie animations and a
 * spinning fan image, calls ProcessCleaner.requestKillPermissionAndClean, and counts the
 * temperature text down from 70 to 40 over a random time. When the count finishes, the fan stops,
 * the text shows the drop, and one second later showResult starts FunctionAnimDoneActivity with a
 * random cooling figure. The cooled and shown flags keep each of those two steps from running
 * twice.
 */
package app.cleaner.ui;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;
import com.renlavik.android.fila.R;
import com.renlavik.android.fila.ui.morefunction.FunctionAnimDoneActivity;

import app.clean.helper.ProcessCleaner;

import java.util.Random;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link CoolDownFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class CoolDownFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    public CoolDownFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment CoolDownFragment.
     */
    public static CoolDownFragment newInstance(String param1, String param2) {
        CoolDownFragment fragment = new CoolDownFragment();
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
     * Set in onCreateView and read by bindViews, so the view has to exist before bindViews runs.
     */
    private View root;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_cool_down, container, false);
        return root;
    }

    private LottieAnimationView coolAnim, fanAnim;
    private TextView tempText, statusText;
    private ImageView fanView;

    private void bindViews() {
        coolAnim = (LottieAnimationView) root.findViewById(R.id.cool_anim);
        fanAnim = (LottieAnimationView) root.findViewById(R.id.fan_anim);
        tempText = (TextView) root.findViewById(R.id.temp_text);
        statusText = (TextView) root.findViewById(R.id.cool_status_text);
        fanView = (ImageView) root.findViewById(R.id.fan_view);
        root.findViewById(R.id.animation_bar);
        root.findViewById(R.id.layout);

        // Finishes the hosting Activity; the cast holds only when the clicked view's context is an
        // Activity.
        root.findViewById(R.id.cancel).setOnClickListener(v -> ((Activity) v.getContext()).finish());
    }

    @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindViews();
        coolAnim.setImageAssetsFolder("images/");
        fanAnim.setImageAssetsFolder("images/");
        coolAnim.playAnimation();
        fanAnim.playAnimation();
        startFan();

        ValueAnimator anim = ValueAnimator.ofInt(0, 30);
        // The duration is (1·r + 1)·1000 ms, between 1000 and just under 2000 ms; r = 0.25 gives
        // 1250 ms.
        anim.setDuration((long) ((1 * Math.random() + 1) * (double) 1000));
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                // The shown temperature is 70 minus the count, so value 12 displays 58.
                tempText.setText("" + (70 - value));

                // Int truncation yields 30 only on the final frame; cooled still guards against
                // running this block a second time.
                if (value >= 30 && !cooled) {
                    cooled = true;
                    coolAnim.setVisibility(View.GONE);
                    // Replaces the countdown with the total drop, always -30 here because the
                    // animator never exceeds 30.
                    tempText.setText("-" + value);
                    statusText.setText("为你的手机降温");
                    stopFan();
                    // The 1000 ms delay keeps the finished state on screen before the result
                    // activity opens.
                    statusText.postDelayed(new Runnable() {
                        @Override public void run() {
                            showResult();
                        }
                    }, 1000);

                }
            }
        });
        anim.setStartDelay(500);
        anim.start();
        ProcessCleaner.requestKillPermissionAndClean(getActivity());
    }

    boolean cooled;

    RotateAnimation rotateAnim;

    /**
     * Spins the fan about its centre: RELATIVE_TO_SELF 0.5 on both axes puts the pivot at half
     * width and half height, with one 0–359° turn every 300 ms.
     */
    private void startFan() {
        rotateAnim = new RotateAnimation(0f, 359.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator lin = new LinearInterpolator();
        rotateAnim.setInterpolator(lin);
        rotateAnim.setDuration(300);//设置动画持续周期
        rotateAnim.setRepeatCount(Animation.INFINITE);//设置重复次数
        rotateAnim.setFillAfter(true);//动画执行完后是否停留在执行完的状态
        fanView.setAnimation(rotateAnim);
        fanView.startAnimation(rotateAnim);
    }

    /**
     * clearAnimation stops the endless rotation started in startFan.
     */
    private void stopFan() {
        fanView.clearAnimation();
    }

    boolean shown;

    private void showResult() {

        if (shown) return;
        shown = true;
        // nextInt(10) + 1 gives whole degrees from 1 to 10.
        int degrees = new Random().nextInt(10) + 1;
        // Odd ints, negative ones included, leave a nonzero remainder and give 5, while even ones
        // give 0; so degrees 3 with an odd draw reads 3.5℃.
        int tenths = new Random().nextInt() % 2 == 0 ? 0 : 5;
        FunctionAnimDoneActivity.start(getActivity(),"CPU降温","为手机降温"+degrees +"."+tenths+"℃");
    }
}
