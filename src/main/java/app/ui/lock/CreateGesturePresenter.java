/*
 * Drives the gesture pattern screen: when attached to its activity it finds the pattern and title
 * views and installs a listener that either records a new pattern or checks a drawing against the
 * stored one. The stored pattern lives in Paper under the key "patter_init". If nothing is stored,
 * the user must draw the same pattern twice, with the first draw kept in patternList and counted
 * by drawCount, before it is written. A matching pattern in either mode opens LockAppActivity and
 * finishes the current activity.
 */
package app.ui.lock;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.widget.AppCompatTextView;

import com.renlavik.android.fila.R;
import com.renlavik.android.fila.ui.lock.CreateGestureActivity;
import com.renlavik.android.fila.ui.lock.LockAppActivity;
import com.renlavik.android.fila.ui.lock.LockPatternView;

import app.base.Presenter;
import app.base.PresenterFragment;
import app.util.ToastUtil;

import io.paperdb.Paper;

import java.util.ArrayList;
import java.util.List;

public class CreateGesturePresenter extends Presenter<CreateGestureActivity, PresenterFragment> {

    public LockPatternView patternView;
    public AppCompatTextView titleView;
    /**
     * First pattern drawn while creating one; the second draw is compared against it.
     */
    public List<LockPatternView.Cell> patternList;

    /**
     * Number of accepted first draws: 0 means the next valid pattern is taken as the first, any
     * larger value means the next one is the confirmation.
     */
    public int drawCount = 0;

    @Override
    public void onAttachActivity(CreateGestureActivity target) {
        patternView = target.findViewById(R.id.lpv_create_lock_pattern);
        titleView = target.findViewById(R.id.create_gesture_title);

        setupPattern();
    }

    @Override
    public void release() {

    }


    /**
     * The pattern view's context is cast to Activity, so this must run while the view belongs to
     * an activity; finishing afterwards removes this screen from the back stack.
     */
    public final void openLockApp() {
        Intent intent = new Intent(patternView.getContext(), LockAppActivity.class);
        ((Activity) patternView.getContext()).startActivity(intent);
        ((Activity) patternView.getContext()).finish();
    }

    /**
     * 初始化图案解锁控件
     */
    public final void setupPattern() {
        patternView.clearPattern();

        // Read once per setup and captured by the listener below, so every later draw in this
        // session takes the branch chosen by this value.
        List<LockPatternView.Cell> saved = Paper.book().read("patter_init", new ArrayList<>());

        if (!saved.isEmpty()) {
            titleView.setText("请绘制手势图案");
        } else {
            titleView.setText("第一次绘制手势密码，请绘制4个点以上图案");
        }

        patternView.setOnPatternListener(new LockPatternView.OnPatternListener() {

            @Override
            public void onPatternStart() {
            }

            @Override
            public void onPatternDetected(List<LockPatternView.Cell> list) {
                // The check is posted to the view's queue, so it runs after the detection callback
                // has returned.
                patternView.post(() -> {
                    if (list == null) {
                        return;
                    }

                    // Patterns with fewer than 4 cells are rejected without clearing them or
                    // changing drawCount; for example a 3-cell draw shows a toast and the same
                    // step repeats.
                    if (list.size() < 4) {
                        ToastUtil.show(patternView.getContext(), "请绘制4个点以上图案!");
                        return;
                    }

                    patternView.clearPattern();

                    //如果是第一次创建图案
                    if (saved.isEmpty()) {
                        // First valid draw: the list is kept and drawCount goes from 0 to 1, so
                        // the next valid draw falls into the comparison branch.
                        if (drawCount <= 0) {
                            //保存好第一次的图案
                            patternList = list;

                            //第一次图案创建完成
                            drawCount++;
                            ToastUtil.show(patternView.getContext(), "请再绘制一次图案!");

                            titleView.setText("请再绘制一次图案!");

                        } else {

                            //比较两个图案是否一致
                            if (PatternHelper.isSamePattern(patternList, list)) {
                                // Only this branch stores a pattern; the key must match the one
                                // read in setupPattern.
                                Paper.book().write("patter_init", list);

                                ToastUtil.show(patternView.getContext(), "创建图案成功!");
                                openLockApp();
                            } else {
                                ToastUtil.show(patternView.getContext(), "两次绘制图案不一致，请重新绘制!");
                            }
                        }

                    } else {

                        //已有保存的图案时，与保存的图案做对比
                        if (PatternHelper.isSamePattern(saved, list)) {
                            ToastUtil.show(patternView.getContext(), "创建图案成功!");

                            openLockApp();
                        } else {
                            ToastUtil.show(patternView.getContext(), "绘制图案错误，请重新绘制!");
                        }
                    }

                });
            }

            @Override
            public void onPatternCleared() {

            }

            @Override
            public void onPatternCellAdded(List<LockPatternView.Cell> list) {

            }
        });
    }
}
