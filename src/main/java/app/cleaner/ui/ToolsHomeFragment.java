/*
 * Drives the tools home screen. onAttached looks up each tool card in the attached view, sets the
 * guard day text and click handlers, then reads the cloud config from Paper and hides six cards
 * when ad_open is not 1. Most cards start one shared FunctionAnimActivity intent with a from code,
 * and memory, CPU and battery refuse a repeat within five minutes. The APK and recent file cards
 * copy a finished scanner's list into CleanManager, the antivirus card runs a timed dialog, and
 * the notification card checks access or asks for it. getGuardDays keeps the first launch time in
 * MMKV and counts days from it.
 */
package app.cleaner.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.lzx.lock.module.splash.AskAppLockActivity;
import com.renlavik.android.fila.R;
import com.renlavik.android.fila.api.Cloud;
import com.renlavik.android.fila.notification.NotificationListener;
import com.renlavik.android.fila.ui.home.HomeActivity;
import com.renlavik.android.fila.ui.morefunction.FunctionAnimActivity;
import com.tencent.mmkv.MMKV;

import app.attach.AttachCallback;
import app.clean.helper.Navigator;
import app.scan.CleanManager;
import app.scan.FileScanner;
import app.scan.RecentFileScanner;
import app.ui.progress.ProgressHolder;
import app.util.ToastUtil;

import io.reactivex.rxjava3.disposables.Disposable;

import io.paperdb.Paper;

public class ToolsHomeFragment extends AttachCallback {

    /**
     * Disposed in onDetached if it was set and is still live.
     */
    private Disposable subscription;
    private View cpuCard;
    private View memoryCard;
    private View notificationCard;
    private View fileCleanCard;
    private View trashCard;
    private View batteryCard;
    private View lockCard;
    private View securityCard;
    private View apkCard;
    private View recentFilesCard;
    private View antivirusCard;
    private View cleanerCard;
    private View extraCard;

    private TextView guardDaysText;

    public ToolsHomeFragment() {
        new ProgressHolder();
    }

    // Days since the first launch, rounded up
    public static int getGuardDays() {
        // A call with nothing stored records the current time as the first launch, so counting
        // starts from that call.
        long firstLaunchTime = MMKV.defaultMMKV().getLong("first_launch", 0);
        if (firstLaunchTime == 0) {
            MMKV.defaultMMKV().putLong("first_launch", System.currentTimeMillis());
            firstLaunchTime = System.currentTimeMillis();
        }

        // A delta of 0, or a clock set back before the stored time, is clamped to 1 ms, which
        // keeps the result at least 1.
        long deltaTime = (System.currentTimeMillis() - firstLaunchTime);
        if (deltaTime <= 0) {
            deltaTime = 1;
        }

        // Ceiling division: 1 ms gives 1 day, exactly 86,400,000 ms gives 1, and 86,400,001 ms
        // gives 2.
        return (int) (((deltaTime + DateUtils.DAY_IN_MILLIS - 1) / DateUtils.DAY_IN_MILLIS));
    }

    /**
     * False until onAttached has read the cloud config, and for any ad_open value other than 1.
     */
    private boolean isAdOpen() {
        return cloudConfig != null && cloudConfig.ad_open == 1;
    }

    /**
     * Runs from onAttached after all card views are found; setupNotificationCheck takes its
     * context from cleanerCard's view.
     */
    private void initUi() {

        refreshGuardText();

        setupNotificationCheck(cleanerCard.getContext());

        bindClicks();

    }

    /**
     * Builds one Intent to FunctionAnimActivity shared by seven cards. Each click sets its own
     * from code (1, 3, 4, 5, 6, 7 or 8) just before starting, replacing the value left by any
     * earlier click.
     */
    private void bindClicks() {
        // 内存清理
        Intent jiasuIntent = new Intent(memoryCard.getContext(), FunctionAnimActivity.class);

        memoryCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Five minutes is 5 * 60 * 1000 = 300,000 ms. memoryCheckTime starts at 0, so the
                // first click always passes, and a second click inside the window only shows a
                // toast.
                if (System.currentTimeMillis() - memoryCheckTime < 5 * 60 * 1000) {
                    ToastUtil.show(v.getContext(), "手机内存状态良好，请放心能使用");
                    return;
                }
                // Recorded before starting, so the cooldown counts from this launch. The timestamp
                // belongs to this object and starts again at 0 in a new one.
                memoryCheckTime = System.currentTimeMillis();
                jiasuIntent.putExtra("from", 1);
                v.getContext().startActivity(jiasuIntent);
            }
        });

        // 垃圾清理
        fileCleanCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the clean screen through Navigator rather than through the shared intent.
                Navigator.startCleanActivity(v.getContext());
            }
        });

        trashCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jiasuIntent.putExtra("from", 3);
                v.getContext().startActivity(jiasuIntent);
            }
        });
        // cpu降温
        cpuCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same five minute cooldown as memory, with its own cpuCheckTime.
                if (System.currentTimeMillis() - cpuCheckTime < 5 * 60 * 1000) {
                    ToastUtil.show(v.getContext(), "CPU温度正常，请放心能使用");
                    return;
                }
                cpuCheckTime = System.currentTimeMillis();
                jiasuIntent.putExtra("from", 4);
                v.getContext().startActivity(jiasuIntent);
            }
        });

        apkCard.setOnClickListener(v -> {
            // Works only on a finished scan. CleanManager is reset, then given the scanner's list,
            // a null current path, a count and a label before the clean page opens. Until the scan
            // finishes, a toast asks the user to wait.
            if (FileScanner.scanFinished) {
                CleanManager.reset();
                // Assigns the scanner's list reference itself to CleanManager.cleanFiles.
                CleanManager.cleanFiles = FileScanner.files;
                CleanManager.currentPath = null;
                CleanManager.cleanCount = 115;
                CleanManager.largeFileLabel = "安装包";
                CleanManager.openCleanPage(v.getContext());
            } else {
                ToastUtil.show(v.getContext(), "扫描中，请稍后");
            }
        });

        recentFilesCard.setOnClickListener(v -> {
            // Same flow as the APK card, fed by RecentFileScanner's list.
            if (RecentFileScanner.scanDone) {
                CleanManager.reset();
                CleanManager.cleanFiles = RecentFileScanner.recentFiles;
                CleanManager.currentPath = null;
                CleanManager.cleanCount = 120;
                CleanManager.largeFileLabel = "最近文件";
                CleanManager.openCleanPage(v.getContext());
            } else {
                ToastUtil.show(v.getContext(), "扫描中，请稍后");
            }
        });

        batteryCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Battery has its own timestamp, so the three cooldowns run independently of each
                // other.
                if (System.currentTimeMillis() - batteryCheckTime < 5 * 60 * 1000) {
                    ToastUtil.show(v.getContext(), "电池状态正常，请放心能使用");
                    return;
                }

                batteryCheckTime = System.currentTimeMillis();
                jiasuIntent.putExtra("from", 5);
                v.getContext().startActivity(jiasuIntent);
            }
        });

        securityCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jiasuIntent.putExtra("from", 6);
                v.getContext().startActivity(jiasuIntent);
            }
        });

        cleanerCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jiasuIntent.putExtra("from", 7);
                v.getContext().startActivity(jiasuIntent);
            }
        });

        extraCard.setOnClickListener(v -> {
            jiasuIntent.putExtra("from", 8);
            v.getContext().startActivity(jiasuIntent);
        });

        antivirusCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is shown before its window is set up; setContentView afterwards
                // replaces the standard dialog content with dialog_antivirus.
                final AlertDialog dialog =
                    new AlertDialog.Builder(v.getContext()).create();
                dialog.setCancelable(true);
                // Reset on each click because the field is shared: a cancel from an earlier dialog
                // left it true, which would block this dialog's updates.
                scanning = false;
                dialog.show();
                final Window window = dialog.getWindow();
                if (window != null) {
                    window.setContentView(R.layout.dialog_antivirus);

                    window.setGravity(Gravity.CENTER);
                    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    WindowManager.LayoutParams params = window.getAttributes();
                    // Assigning replaces every window flag with FLAG_DIM_BEHIND alone, dimming
                    // what is behind by 0.1.
                    params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                    params.dimAmount = 0.1f;
                    window.setAttributes(params);
                }

                // A cancel, by the user or by the delayed cancel below, sets scanning, so later
                // counter frames stop writing to the closed window.
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        scanning = true;
                    }
                });

                ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 100);
                // Between 1000 and just under 3000 ms. With AccelerateInterpolator the number
                // climbs slowly at first and fast near 100.
                long duration = (long) ((Math.random() * 2 + 1) * 1 * 1000);
                valueAnimator.setDuration(duration);
                valueAnimator.setInterpolator(new AccelerateInterpolator());
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        if (scanning) {
                            return;
                        }
                        int percentage = (Integer) animation.getAnimatedValue();
                        // Views are looked up on every frame, and the null checks cover a layout
                        // without them.
                        TextView percentageText = window.findViewById(R.id.antivirus_percentage);
                        TextView statusText = window.findViewById(R.id.antivirus_text);
                        if (percentageText != null) {
                            percentageText.setText(percentage + "%");
                        }
                        // At the end value the progress bar gives way to the icon, and the two
                        // texts switch to the finished message.
                        if (percentage == 100) {
                            ProgressBar progressBar = window.findViewById(R.id.antivirus_progress);
                            ImageView imageView = window.findViewById(R.id.antivirus_icon);
                            if (progressBar != null) {
                                progressBar.setVisibility(View.GONE);
                            }
                            if (imageView != null) {
                                imageView.setVisibility(View.VISIBLE);
                            }

                            if (percentageText != null) {
                                percentageText.setText("病毒库");
                            }
                            if (statusText != null) {
                                statusText.setText("更新完成");
                            }

                            // Posted on the card view, so the finished dialog stays up for 1000 ms
                            // before it is cancelled.
                            antivirusCard.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    dialog.cancel();
                                }
                            }, 1000);
                        }
                    }
                });
                valueAnimator.start();
            }
        });

        lockCard.setOnClickListener(v -> {

            // Opens AskAppLockActivity directly, with no cooldown or scan check.
            Intent intent = new Intent(v.getContext(), AskAppLockActivity.class);
            v.getContext().startActivity(intent);
        });

    }

    @Override
    public void onDetached(@NonNull View rootView) {
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
    }

    /**
     * True once the current antivirus dialog is cancelled; counter frames return early while it is
     * set.
     */
    private boolean scanning = false;

    private AlertDialog permissionDialog;
    /**
     * Times of the last accepted clicks, 0 until the first one, each compared against a 300,000 ms
     * window.
     */
    private long batteryCheckTime;
    private long memoryCheckTime;
    private long cpuCheckTime;
    /**
     * Read in onAttached and null before that, which isAdOpen treats as closed.
     */
    private Cloud cloudConfig;

    @Override
    public void onAttached(@NonNull View rootView) {
        // All card views must be found before initUi runs, since it sets listeners on them.
        cpuCard = rootView.findViewById(R.id.tc_card_cpu);
        memoryCard = rootView.findViewById(R.id.tc_card_memory);
        notificationCard = rootView.findViewById(R.id.tc_card_notification);
        fileCleanCard = rootView.findViewById(R.id.tc_card_file_clean);
        trashCard = rootView.findViewById(R.id.tc_card_trash);
        batteryCard = rootView.findViewById(R.id.tc_card_battery);
        lockCard = rootView.findViewById(R.id.tc_card_lock);
        securityCard = rootView.findViewById(R.id.tc_card_security);
        apkCard = rootView.findViewById(R.id.tc_card_apk);
        recentFilesCard = rootView.findViewById(R.id.tc_card_recent_files);
        antivirusCard = rootView.findViewById(R.id.tc_card_antivirus);
        cleanerCard = rootView.findViewById(R.id.tc_card_cleaner);
        extraCard = rootView.findViewById(R.id.tc_card_extra);
        guardDaysText = rootView.findViewById(R.id.tc_guard_days);
        initUi();

        // Read after initUi. Paper returns the given new Cloud when nothing is stored under cloud,
        // so cloudConfig is non-null from here on.
        cloudConfig = Paper.book().read("cloud", new Cloud());

        // INVISIBLE hides the cards but keeps their space, so the remaining views stay where they
        // are.
        if (!isAdOpen()) {
            cpuCard.setVisibility(View.INVISIBLE);
            memoryCard.setVisibility(View.INVISIBLE);
            batteryCard.setVisibility(View.INVISIBLE);
            securityCard.setVisibility(View.INVISIBLE);
            cleanerCard.setVisibility(View.INVISIBLE);
            antivirusCard.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * 显示权限弹窗
     */
    private void showPermissionDialog(Context context) {
        // A new dialog is made on every call and kept in permissionDialog, which the set button
        // dismisses.
        permissionDialog = new AlertDialog.Builder(context).create();
        // show() comes before the window is configured, so setContentView below replaces the
        // standard content with dialog_permission.
        permissionDialog.show();
        permissionDialog.setCancelable(true);

        Window window = permissionDialog.getWindow();
        if (window != null) {
            window.setContentView(R.layout.dialog_permission);
            window.setGravity(Gravity.CENTER);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams params = window.getAttributes();
            // Full width and dimmed behind by 0.5; the flags are replaced, not added.
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            params.dimAmount = 0.5f;
            window.setAttributes(params);

            Button setButton = window.findViewById(R.id.permission_set);
            // Sets HomeActivity's static flag before asking for notification access, then closes
            // the dialog.
            setButton.setOnClickListener(v -> {
                HomeActivity.notificationPermissionRequested = true;
                NotificationListener.requestPermission(context);
                permissionDialog.dismiss();
            });

            ((TextView) window.findViewById(R.id.permission_title)).setText("通知栏清理需要以下权限");
            ((TextView) window.findViewById(R.id.permission_1)).setText("通知访问");
            ((TextView) window.findViewById(R.id.permission_2)).setVisibility(View.GONE);
        }
    }

    /**
     * Public so the text can be refreshed later; each call recomputes the days from the stored
     * first launch time.
     */
    public void refreshGuardText() {
        guardDaysText.setText("已为你守护" + getGuardDays() + "天");
    }

    /**
     * Access is checked on each tap, so granting it in settings changes what the next tap does.
     */
    private void setupNotificationCheck(Context context) {
        notificationCard.setOnClickListener(v -> {
            if (NotificationListener.isEnabled(context)) {
                ToastUtil.show(context, "通知栏清理，持续为您清理中");
            } else {
                showPermissionDialog(context);
            }
        });

    }
}
