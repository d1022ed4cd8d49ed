/*
 * Hosts the horizontal one-page-at-a-time file pager and its top bar. PageSnapHelper page changes
 * set currentPosition, refresh the top bar and start playback on video rows. The adapter reports
 * back through EventBus: a RefreshEvent toggles the top bar, and a VideoEvent after a delete
 * updates totals and drops the file from the CleanManager and DuplicateScanner sets. onAttached
 * must run before page changes or events arrive, because it binds the views and registers with
 * EventBus; onDetached unregisters and tears down document readers.
 */
package app.media.browser;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renlavik.android.fila.R;
import com.renlavik.android.fila.core.App;
import com.renlavik.android.fila.virtual.VFile;

import app.attach.AttachCallback;
import app.scan.CleanManager;
import app.scan.SilkAudioConverter;
import app.scan.DuplicateScanner;
import app.model.ChangeEvent;
import app.model.RefreshEvent;
import app.model.VideoEvent;
import app.clean.util.Logger;
import app.clean.util.TotalClearedStore;
import app.util.FileIntents;
import app.util.FragmentUtils;
import app.client.core.common.pager.snap.OnPageChangeListener;
import app.client.core.common.pager.snap.PageSnapHelper;
import app.util.ToastUtil;
import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.List;

public class VideoFeedFragment extends AttachCallback {

    /**
     * Set in onAttached.
     */
    public RecyclerView recyclerView;

    /**
     * 默认进来是没有暂停的
     */
    public boolean paused = false;
    /**
     * Created in the constructor with this fragment as coordinator, so it exists before any view
     * is bound.
     */
    public FileListAdapter adapter;
    /**
     * Page in view, set by page changes and scrollTo; the share, delete and select controls act on
     * this position.
     */
    public int currentPosition = 0;
    /**
     * Path last played on a same-page change, used to skip repeated reports.
     */
    public String lastPath;

    public PageSnapHelper snapHelper;
    public LinearLayoutManager layoutManager;
    public View shareLayout;
    public View deleteLayout;
    public View selectLayout;
    public CheckBox selectAllBox;
    public ImageView moreButton;
    public LinearLayout moreMenu;
    public TextView indexText;
    public TextView nameText;
    public TextView pathText;
    public TextView dateText;
    public TextView realPathText;
    /**
     * Kept so that a dialog still showing is dismissed before a new one replaces it.
     */
    public AlertDialog deleteDialog;
    public RelativeLayout topBar;

    /**
     * pageChangeListener is initialized before this body runs, since field initializers precede
     * constructor code, so the helper receives a non-null listener.
     */
    public VideoFeedFragment() {
        adapter = new FileListAdapter(this);
        snapHelper = new PageSnapHelper();
        snapHelper.setOnPageChangeListener(pageChangeListener);
    }

    public OnPageChangeListener pageChangeListener = new OnPageChangeListener()
    {
        // Logged as from -> to. currentPosition and the top bar follow the new page even when it is
        // not a video.
        @Override
        public void onPageChange(int from, int to)
        {
            Logger.log(from + " -> " + to);
            currentPosition = to;
            updateTopBar();
            // Non-video pages stop here, after the top bar has been updated.
            if (!(recyclerView.findViewHolderForAdapterPosition(to) instanceof VideoHolder)) {
                Logger.logDebugDefault("onPageChange holder not instance of FeedHolder");
                return;
            }
            VideoHolder feedHolder;
            feedHolder = (VideoHolder) recyclerView.findViewHolderForAdapterPosition(to);

            // A repeated report for the same page is ignored when its path matches lastPath; a new
            // path on the same page is recorded and then played.
            if (from == to && feedHolder != null) {

                String path = feedHolder.file.realPath;
                if (TextUtils.equals(path, lastPath)) {

                    Logger.log("ignore this change. p=" + from);
                    return;
                }
                lastPath = path;
            }

            if (feedHolder != null) {

                feedHolder.player.setCoordinator(VideoFeedFragment.this);
                // A player that is not prepared, for example one released on detach, is reloaded
                // with setVideo before play; a prepared one simply resumes. Both paths are posted
                // to the row's view.
                if (!feedHolder.player.isPrepared()) {
                    feedHolder.player.setPlayerRelease(false);
                    feedHolder.itemView.post(() -> {
                        feedHolder.indicatorView.setVisibility(View.GONE);
                        feedHolder.player.setVideo(feedHolder.file, 123321L, feedHolder.coverView);
                        feedHolder.player.play(feedHolder.coverView);
                    });
                }
                else {
                    feedHolder.itemView.post(() -> {
                        feedHolder.indicatorView.setVisibility(View.GONE);
                        feedHolder.player.play(feedHolder.coverView);
                    });
                }
            }
        }
    };

    /**
     * Resumes only a prepared video at currentPosition; non-video rows and rows without an
     * attached holder are skipped.
     */
    public void playCurrent() {

        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(currentPosition);

        if (holder != null && holder instanceof VideoHolder) {
            if (((VideoHolder) holder).player.isPrepared()) {
                holder.itemView.post(() -> ((VideoHolder) holder).player.play(((VideoHolder) holder).coverView));
            }
        }
    }

    /**
     * Counterpart of playCurrent: pauses only a prepared video at currentPosition.
     */
    public void pauseCurrent() {
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(currentPosition);
        if (holder != null && holder instanceof VideoHolder) {
            if (((VideoHolder) holder).player.isPrepared()) {
                holder.itemView.post(() -> ((VideoHolder) holder).player.pause());
            }
        }
    }

    public void updateTopBar() {
        int total = adapter.getItemCount();
        // The index is one-based, e.g. position 0 of 5 items shows "1/5".
        indexText.setText(currentPosition + 1 + "/" + total);
        VFile vFile = adapter.getFile(currentPosition);
        if (vFile == null) {
            Log.e("updateTop", "vFile = null");
            return;
        }
        String shortName = vFile.mShortName;
        // Names longer than 40 characters keep only their last 39, e.g. a 50-character name loses
        // its first 11.
        if (shortName.length() > 40) {
            shortName = vFile.mShortName.substring(vFile.mShortName.length()-39);
        }
        nameText.setText(shortName);
        dateText.setText(vFile.mDateString);
        realPathText.setText(vFile.realPath);
        String pathName = vFile.mPathString;
        // Paths longer than 25 characters become their first 21 characters plus a slash.
        if (pathName.length() > 25) {
            pathName = pathName.substring(0, 21) + "/";
        }
        pathText.setText(pathName);
        // The listener is cleared before the checked state is set, so restoring that state neither
        // adds nor removes the file. It is then reattached, bound to this file.
        selectAllBox.setOnCheckedChangeListener(null);
        if (CleanManager.selectedFiles.contains(vFile)) {
            selectAllBox.setChecked(true);
        } else {
            selectAllBox.setChecked(false);
        }
        selectAllBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                CleanManager.selectedFiles.add(vFile);
            } else {
                CleanManager.selectedFiles.remove(vFile);
            }
        });
    }

    public final void clearState(){
    }

    /**
     * Sent by any row tap. When the bar is hidden, the more menu is hidden with it. topBar is null
     * before onAttached.
     */
    public void onEventMainThread(RefreshEvent event){
        if (topBar == null) {
            return;
        }
        if (topBar.getVisibility() == View.VISIBLE){
            topBar.setVisibility(View.GONE);
            moreMenu.setVisibility(View.GONE);
        } else{
            topBar.setVisibility(View.VISIBLE);
        }
    }

    public final void shareFile(Context context, VFile vFile) {
        if (vFile == null) {
            return;
        }
        String filePath = vFile.realPath;
        // amr files are not shared directly: they are converted to a fixed 1.mp3 under the storage
        // root, which is shared instead, with a toast when it is absent.
        if (TextUtils.equals(vFile.type, "amr")) {
            SilkAudioConverter.convertSilkAudio(vFile);
            filePath = App.getInstance().getStorage().getRootPath() + "/" + "1.mp3";
            if (!new File(filePath).exists()) {
                ToastUtil.show(context, "分享失败");
                return;
            }
        }
        FileIntents.shareFile(context, new File(filePath));
    }

    public boolean isPaused() {
        return paused;
    }

    public void setFiles(List<VFile> files)
    {
        adapter.setFiles(files);
    }

    /**
     * Sets currentPosition before the jump, so the controls act on the target position.
     */
    public void scrollTo(int position)
    {
        currentPosition = position;
        recyclerView.scrollToPosition(position);
    }

    /**
     * Does nothing if the activity is gone or the last item is already showing; otherwise it
     * smooth-scrolls one page forward.
     */
    public void scrollToNext()
    {
        if (!FragmentUtils.isActivityAlive(recyclerView.getContext()))
            return;

        if (currentPosition < adapter.getItemCount() - 1)
            recyclerView.smoothScrollToPosition(currentPosition + 1);
    }

    /**
     * Static accessors used by the delete dialog's confirm listener.
     */
    public static FileListAdapter getAdapter(VideoFeedFragment videoFeedFragment)
    {
        return videoFeedFragment.adapter;
    }

    public static int getCurrentPosition(VideoFeedFragment videoFeedFragment)
    {
        return videoFeedFragment.currentPosition;
    }

    public static RecyclerView getRecyclerView(VideoFeedFragment videoFeedFragment)
    {
        return videoFeedFragment.recyclerView;
    }

    @Override
    public void onAttached(@NonNull View view) {
        shareLayout = view.findViewById(R.id.share_layout);
        recyclerView = view.findViewById(R.id.recyclerview);
        // A horizontal LinearLayoutManager together with the snap helper gives one-page swipes.
        layoutManager = new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        snapHelper.attachToRecyclerView(recyclerView);
        recyclerView.setAdapter(adapter);
        shareLayout.setOnClickListener(v -> {
            if (adapter != null) {
                shareFile(v.getContext(), adapter.getFile(currentPosition));
            }
        });
        moreButton = view.findViewById(R.id.more);
        moreMenu = view.findViewById(R.id.more_menu);
        moreButton.setOnClickListener(v -> {
            if (moreMenu.getVisibility() == View.VISIBLE) {
                moreMenu.setVisibility(View.GONE);
            } else {
                moreMenu.setVisibility(View.VISIBLE);
            }
        });
        deleteLayout = view.findViewById(R.id.delete_layout);
        selectLayout = view.findViewById(R.id.select_layout);
        selectAllBox = view.findViewById(R.id.select_all_box);
        // Posted, so the hit rect is read after the checkbox has been laid out.
        expandTouchArea(selectAllBox);

        deleteLayout.setOnClickListener(v -> {

            Logger.logDebugDefault("mDeleteLayout");
            showDeleteDialog(v.getContext());
        });

        // This listener only logs; updateTopBar replaces it with one bound to the current file.
        selectAllBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked)
            {
                Logger.logDebugDefault("onCheckedChanged: "+isChecked);
            }
        });

        indexText = view.findViewById(R.id.tv_index);
        nameText = view.findViewById(R.id.tv_name);
        pathText = view.findViewById(R.id.tv_path);
        dateText = view.findViewById(R.id.tv_date);
        realPathText = view.findViewById(R.id.tv_real_path);
        topBar = view.findViewById(R.id.top_bar);

        // Registration comes after the views are found, so the event handlers that touch topBar
        // and the text views find them set.
        EventBus.getDefault().register(this);
        // Selection controls are hidden once CleanManager reports scanDone.
        if (CleanManager.scanDone) {
            selectLayout.setVisibility(View.GONE);
        } else {
            selectLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDetached(@NonNull View view) {

        // Unregisters first so no event arrives during teardown, then stops the reader of each
        // document row that still has a holder. Exceptions are caught so that detach completes.
        clearState();
        EventBus.getDefault().unregister(this);
        try{
            for (int i = 0; i < adapter.getItemCount(); i++) {
                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(i);
                if (holder instanceof DocumentViewHolder) {
                    if (((DocumentViewHolder) holder).readerView != null) {
                        ((DocumentViewHolder) holder).container.removeAllViews();
                        ((DocumentViewHolder) holder).readerView.onStop();
                        ((DocumentViewHolder) holder).readerView = null;
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Posted by removeItem after a delete. It refreshes the top bar for the row now at
     * currentPosition, adds the file size to the cleared total and posts ChangeEvent(0). It then
     * removes the file from the selected and clean sets, and from DuplicateScanner.uniqueFiles
     * only while cleaning.
     */
    public void onEventMainThread(VideoEvent event) {
        updateTopBar();
        TotalClearedStore.addTotal(event.file.mSize);
        EventBus.getDefault().post(new ChangeEvent(0));
        CleanManager.selectedFiles.remove(event.file);
        CleanManager.cleanFiles.remove(event.file);
        if (CleanManager.cleaning) {
            DuplicateScanner.uniqueFiles.remove(event.file);
        }
    }

    /**
     * Grows the checkbox's hit rect by 30 px on each side, so a 40×40 box gets a 100×100 target on
     * its parent. Posted, so the rect is read once the checkbox has been laid out.
     */
    public void expandTouchArea(CheckBox button) {
        button.post(() -> {
            Rect r = new Rect();
            button.getHitRect(r);
            r.top -= 30; //increase top hit area
            r.bottom += 30; //increase bottom hit area
            r.left -= 30; //increase left hit area
            r.right += 30; //increase right hit area
            View parent = (View) button.getParent();
            parent.setTouchDelegate(new TouchDelegate(r, button));
        });
    }

    /**
     * Confirming deletes the file at currentPosition through the adapter. The window background is
     * set after create and before show.
     */
    public final void showDeleteDialog(Context context) {
        if (deleteDialog != null && deleteDialog.isShowing()) {
            deleteDialog.dismiss();
        }
        deleteDialog = new AlertDialog.Builder(context, R.style.DialogTransparent)
                .setCancelable(true)
                .setTitle("")
                .setMessage("删除文件不可恢复，确定要删除吗？")
                .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getAdapter(VideoFeedFragment.this).removeItem(getRecyclerView(VideoFeedFragment.this), getCurrentPosition(VideoFeedFragment.this));
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("不删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        deleteDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        deleteDialog.show();
    }
}
