/*
 * Fills the shared CleanManager.deletingFiles list from the recent, video and image scanner
 * results, then plays a scan screen whose counter runs 0 to 100 over 1 to 6 seconds while pathText
 * cycles through that list's paths every 100 ms. The WeakHandler message loop, started in
 * bindViews and handled in onMessage, drives the path display. Reaching 100 stops the loop, swaps
 * the scan animation for the clean one and changes the texts. The clean animation's end or its
 * progress past 0.95 calls runDone, and the finished flag lets only the first call open the done
 * activity.
 */
package app.cleaner.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;
import com.renlavik.android.fila.R;
import com.renlavik.android.fila.ui.morefunction.FunctionAnimDoneActivity;

import app.clean.helper.ProcessCleaner;
import app.executor.WeakHandler;
import app.scan.CleanManager;
import app.scan.DownloadScanner;
import app.scan.ImageScanner;
import app.scan.LargeFileScanner;
import app.scan.RecentFileScanner;
import app.scan.VideoScanner;

import java.util.Random;

public class ScanFragment extends Fragment implements WeakHandler.MessageListener {
    public LottieAnimationView cleanAnimView;
    /**
     * Set by launchDoneScreen; the clean animation's two listeners both call it, and only the
     * first call starts the activity.
     */
    public boolean finished;
    public TextView hintText;
    public ImageView iconView;
    public TextView pathText;
    public TextView percentText;
    public TextView scanCountText;
    public LottieAnimationView scanAnimView;
    public View rootView;

    /**
     * Drives the path ticker: bindViews sends the first message and onMessage sends the next one
     * until the loop stops.
     */
    public WeakHandler handler = new WeakHandler(this);
    /**
     * Shown in the scan count text; computed in onActivityCreated before bindViews reads it.
     */
    public int fileCount;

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
    public static ScanFragment newInstance(String param1, String param2) {
        ScanFragment fragment = new ScanFragment();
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
        rootView = inflater.inflate(R.layout.fragment_scan, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        try {
            // The sum of five scanner list sizes plus 10000.
            fileCount = LargeFileScanner.largeFiles.size() +
                    RecentFileScanner.recentFiles.size() +
                    ImageScanner.images.size() +
                    VideoScanner.videoFiles.size() +
                    DownloadScanner.files.size() +
                    10000;
        } catch (Exception e) {
            e.printStackTrace();
            // Fallback if any list access throws: nextInt(3000) gives 0 to 2999, so fileCount ends
            // between 11000 and 13999; a draw of 500 gives 11500.
            Random random = new Random();
            fileCount = random.nextInt(3000) + 1000;
            fileCount += 10000;
        }

        // Runs after fileCount is set, since bindViews writes it into the scan count text; called
        // earlier it would show 0.
        bindViews();

        try {
            //添加最近文件
            if (RecentFileScanner.scanDone &&
                    RecentFileScanner.recentFiles.size() > 0) {
                for (int i = 0; i < RecentFileScanner.recentFiles.size(); i++) {
                    // Recent files are appended to the static CleanManager list whenever their
                    // scan is done, with no size limit.
                    CleanManager.deletingFiles.add(RecentFileScanner.recentFiles.get(i));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The limit is checked once before each category, not per item, so the list can pass 100:
        // 40 recent files plus 500 videos give 540, and images are then skipped.
        if (CleanManager.deletingFiles.size() < 100) {
            try {
                //添加视频文件
                if (VideoScanner.scanDone &&
                        VideoScanner.videoFiles.size() > 0) {
                    for (int i = 0; i < VideoScanner.videoFiles.size(); i++) {
                        CleanManager.deletingFiles.add(VideoScanner.videoFiles.get(i));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        if (CleanManager.deletingFiles.size() < 100) {
            try {
                //添加图片文件
                if (ImageScanner.ready &&
                        ImageScanner.images.size() > 0) {
                    for (int i = 0; i < ImageScanner.images.size(); i++) {
                        CleanManager.deletingFiles.add(ImageScanner.images.get(i));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        scanAnimView.setImageAssetsFolder("images/");
        scanAnimView.playAnimation();
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 100);
        // The duration is 1000 ms plus a random 0 to 4999 ms, for example 3500 ms when
        // Math.random() returns 0.5.
        valueAnimator.setDuration((long) ((Math.random() * 5.0d + 1.0d) * 1000.0d));
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                percentText.setText(value + "");
                if (value == 100) {
                    scanAnimView.setVisibility(View.GONE);
                    cleanAnimView.setVisibility(View.VISIBLE);
                    cleanAnimView.playAnimation();

                    percentText.setText("已安全");
                    hintText.setVisibility(View.GONE);
                    iconView.setVisibility(View.GONE);
                    scanCountText.setText("正在清理中...");
                    // Stops the path ticker, since pathText is hidden next.
                    handler.removeCallbacksAndMessages(null);
                    pathText.setVisibility(View.GONE);
                }
            }
        });
        valueAnimator.setStartDelay(500);
        valueAnimator.start();
        // This end listener and the progress listener below both call runDone; the finished flag
        // makes only the first one count.
        cleanAnimView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                runDone(ScanFragment.this);
            }
        });

        //动画播放超过95%时进入完成页面
        cleanAnimView.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // Fires on every frame past 0.95, so runDone is called repeatedly;
                // launchDoneScreen ignores every call after the first.
                if (value > 0.95F) {
                    runDone(ScanFragment.this);
                }
            }
        });

        // Started right away, alongside the animations; nothing here waits for it to finish.
        ProcessCleaner.requestKillPermissionAndClean(getActivity());
    }

    public static TextView getPercentText(ScanFragment fragment) {
        return fragment.percentText;
    }

    public static LottieAnimationView getScanAnimView(ScanFragment fragment) {
        return fragment.scanAnimView;
    }

    public static LottieAnimationView getCleanAnimView(ScanFragment fragment) {
        return fragment.cleanAnimView;
    }

    public static TextView getHintText(ScanFragment fragment) {
        return fragment.hintText;
    }

    public static ImageView getIconView(ScanFragment fragment) {
        return fragment.iconView;
    }

    public static TextView getScanCountText(ScanFragment fragment) {
        return fragment.scanCountText;
    }

    public static TextView getPathText(ScanFragment fragment) {
        return fragment.pathText;
    }

    public final void bindViews() {
        scanAnimView = rootView.findViewById(R.id.anim_scan);
        cleanAnimView = rootView.findViewById(R.id.anim_clean);
        percentText = rootView.findViewById(R.id.tv_percent);
        hintText = rootView.findViewById(R.id.hint);
        scanCountText = rootView.findViewById(R.id.tv_scan_count);
        iconView = rootView.findViewById(R.id.cleanicon2);
        rootView.findViewById(R.id.scanimage);
        rootView.findViewById(R.id.cleanicon);
        pathText = rootView.findViewById(R.id.tv_path);
        rootView.findViewById(R.id.back_btn).setOnClickListener(v -> {
            Activity activity = (Activity) v.getContext();
            activity.finish();
        });

        // First tick of the path loop; pathIntervalMs is already 100 here because field
        // initialisers run at construction.
        handler.sendEmptyMessageDelayed(123, pathIntervalMs);

        scanCountText.setText("正在扫描" + fileCount + "个文件");
    }

    public final void launchDoneScreen() {
        if (finished)
            return;
        finished = true;
        FunctionAnimDoneActivity.start(getActivity(), "全盘扫描", "手机已经安全");

    }

    public static void runDone(ScanFragment fragment) {
        fragment.launchDoneScreen();
    }

    /**
     * Index into CleanManager.deletingFiles of the path last shown.
     */
    public int pathIndex = 0;
    public int pathIntervalMs = 100;


    @Override
    public void onMessage(Message msg) {
        if (msg.what == 123) {
            if (getActivity() == null) {
                return;
            }
            // An empty list ends the loop without rescheduling, which also avoids a modulo by zero
            // below.
            if (CleanManager.deletingFiles.size() == 0)
                return;
            String path = Environment.getExternalStorageDirectory().getAbsolutePath();
            // Incremented before the modulo, so the first path shown is at index 1: with 3 files
            // the order is 1, 2, 0, 1.
            pathIndex++;
            pathIndex = pathIndex % CleanManager.deletingFiles.size();
            // Removes the external storage root from the path, so only the part under it is shown.
            String filePath = CleanManager.deletingFiles.get(pathIndex).realPath.replace(path, "");
            pathText.setText(filePath);
            // Reschedules itself every pathIntervalMs until the activity is gone, the list is
            // empty or the counter clears the messages.
            handler.sendEmptyMessageDelayed(123, pathIntervalMs);
        }
    }
}
