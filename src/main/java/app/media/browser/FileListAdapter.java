/*
 * Feeds a one-page-at-a-time pager of files. Each VFile's type string picks a view-type code, the
 * code picks one of five layouts and holders, and binding then sets up video or audio playback, an
 * embedded document reader, an image load or a plain file card. Holders keep their bound VFile so
 * the attach and detach hooks can load covers and release players. Every row's root posts a
 * RefreshEvent on click. removeItem drops a row, deletes the file on the App worker, announces the
 * deletion with a VideoEvent and closes the activity once the list is empty.
 */
package app.media.browser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renlavik.android.fila.R;
import com.renlavik.android.fila.core.App;
import com.renlavik.android.fila.ui.media.ijk.IjkVideoView;
import com.renlavik.android.fila.virtual.VFile;
import com.tencent.mmkv.MMKV;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsReaderView;

import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import de.greenrobot.event.EventBus;
import app.model.RefreshEvent;
import app.model.VideoEvent;
import app.clean.util.SizeFormatter;
import app.clean.util.Logger;
import app.clean.helper.ImageLoader;
import app.client.core.common.util.FileRemover;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class FileListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements TbsReaderView.ReaderCallback
{
    /**
     * Backing list. setFiles replaces it and removeItem shrinks it in place; it is the caller's
     * list object, so removals show there too.
     */
    public List<VFile> files;
    /**
     * Set as each bound player's coordinator in bindVideo.
     */
    public VideoFeedFragment feedFragment;

    public FileListAdapter(VideoFeedFragment feedFragment)
    {
        this.feedFragment = feedFragment;
    }

    /**
     * A null or empty list is ignored, so the previous list stays shown; a non-empty list replaces
     * it and redraws every row.
     */
    public synchronized void setFiles(List<VFile> files)
    {
        if (files == null)
            return;
        if (files.isEmpty())
            return;
        this.files = files;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount()
    {
        // Reads files directly, so setFiles must already have been given a non-empty list before
        // RecyclerView asks for the count.
        return files.size();
    }

    @Override
    public int getItemViewType(int position)
    {
        // Audio and amr share code 9529. Any unlisted type, null included, falls through to 9532;
        // onCreateViewHolder folds zip's 9535 into that same default layout.
        String type = files.get(position).type;

        if (TextUtils.equals(type, "video")){
            return 9527;
        }
        if (TextUtils.equals(type, "webp")){
            return 9533;
        }
        if (TextUtils.equals(type, "image")){
            return 9528;
        }
        if (TextUtils.equals(type, "txt")){
            return 9530;
        }
        if (TextUtils.equals(type, "doc")){
            return 9531;
        }
        if (TextUtils.equals(type, "pdf")){
            return 9534;
        }
        if (TextUtils.equals(type, "zip")){
            return 9535;
        }
        if (TextUtils.equals(type, "audio")){
            return 9529;
        }
        if (TextUtils.equals(type, "amr")){
            return 9529;
        }
        if (TextUtils.equals(type, "apk")){
            return 9536;
        }
        return 9532;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
    {
        Logger.logDebugDefault("onBindViewHolder: " + holder.getPosition());
        // Branch order matters: ApkHolder extends FileViewHolder, so APK rows are handled inside
        // the FileViewHolder branch.
        if (holder instanceof VideoHolder)
        {
            VideoHolder feedHolder = (VideoHolder) holder;
            VFile file = files.get(position);
            feedHolder.file = file;

            bindVideo(position, feedHolder, file);

            feedHolder.seekBar.setProgress(0);

            // Audio rows reuse the video layout but show the audio bar with the short name; video
            // rows hide it.
            int type = getItemViewType(position);
            if (type == 9529){
                feedHolder.audioBar.setVisibility(View.VISIBLE);
                feedHolder.nameText.setText(file.mShortName);
            }else{
                feedHolder.audioBar.setVisibility(View.GONE);
            }
        }
        else if (holder instanceof DocumentViewHolder)
        {

            DocumentViewHolder documentHolder = (DocumentViewHolder) holder;
            TbsReaderView readerView = documentHolder.readerView;
            // A recycled holder may still carry the previous file's reader. It is stopped and
            // removed before a fresh one is built, so each container holds one reader.
            if (readerView != null)
            {
                readerView.onStop();
                documentHolder.container.removeAllViews();
                documentHolder.readerView = null;
            }
            // The adapter is the reader's callback, and that callback only logs.
            documentHolder.readerView = new TbsReaderView(documentHolder.container.getContext(), this);
            documentHolder.container.addView(documentHolder.readerView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            VFile file = files.get(position);
            documentHolder.file = file;
            openDocument(documentHolder, documentHolder.container.getContext(), documentHolder.file.realPath);
        }
        else if (holder instanceof FileViewHolder){

            FileViewHolder fileHolder = (FileViewHolder) holder;
            VFile file = files.get(position);
            fileHolder.file = file;

            // A title stored in the default MMKV under the real path overrides the short name; a
            // missing or empty entry falls back to mShortName.
            String title = MMKV.defaultMMKV().getString(fileHolder.file.realPath, "");
            if (TextUtils.isEmpty(title))
            {
                fileHolder.nameText.setText(fileHolder.file.mShortName);
            }
            else
            {
                fileHolder.nameText.setText(title);
            }

            fileHolder.timeText.setText("最后修改时间: " + fileHolder.file.mDateString);
            fileHolder.pathText.setText("文件路径: " + fileHolder.file.realPath);
            fileHolder.sizeText.setText(SizeFormatter.formatSize(fileHolder.file.mSize));
            // Opens the file in the QbSdk file reader with local=true; the result string is only
            // logged.
            fileHolder.actionButton.setOnClickListener(view -> {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("local", "true");
                QbSdk.openFileReader(fileHolder.timeText.getContext(), fileHolder.file.realPath, params, new ReaderResultLogger(this));
            });

            // APK rows also load an icon into iconView, with png_default_3x as the default
            // drawable and the thumb placeholder color.
            if (holder instanceof ApkHolder){

                ApkHolder apkHolder = (ApkHolder) holder;
                ImageLoader.loadDrawableWithSignature(holder.itemView.getContext(),
                        holder.itemView.getContext().getResources().getDrawable(R.drawable.png_default_3x),
                        R.color.color_thumb_placeholder,
                        apkHolder.iconView,
                        true,
                        apkHolder.file.realPath);
            }
        }
        else if (holder instanceof ImageHolder)
        {
            ImageHolder imageHolder = (ImageHolder) holder;
            VFile file = files.get(position);
            imageHolder.file = file;
            int type = getItemViewType(position);
            // webp rows (9533) go through loadImage so that WebpDrawable results are also
            // center-cropped; other images use loadThumbnail.
            if (type == 9533){
                loadImage(imageHolder.imageView.getContext(), imageHolder.file.realPath, imageHolder.imageView);
            }else{
                loadThumbnail(imageHolder.imageView.getContext(), imageHolder.file.realPath, imageHolder.imageView);
            }
        }
    }

    @Override
    public void onCallBackAction(Integer actionType, Object args, Object result)
    {
        Logger.logDebugDefault("onCallBackAction, actionType = "+actionType.toString());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        // Video and audio share one layout, image and webp another, and txt, pdf and doc a third;
        // APK has its own, and every other code falls to the unknown-item layout. Each holder's
        // root gets the click that toggles the fragment's top bar.
        if (viewType == 9527 || viewType == 9529){

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_video_item, parent, false);
            VideoHolder feedHolder = new VideoHolder(view);
            bindRootClick(feedHolder.rootView);
            return feedHolder;
        }
        else if (viewType == 9528 || viewType == 9533)
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_image_item, parent, false);
            ImageHolder imageHolder = new ImageHolder(view);
            bindRootClick(imageHolder.layout);
            return imageHolder;
        }
        else if (viewType == 9530 || viewType == 9534 || viewType == 9531)
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_document_item, parent, false);
            DocumentViewHolder documentViewHolder = new DocumentViewHolder(view);
            bindRootClick(documentViewHolder.container);
            return documentViewHolder;
        }
        else if (viewType == 9536){

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_apk_item, parent, false);
            ApkHolder holder = new ApkHolder(view);
            bindRootClick(holder.container);
            return holder;
        }
        else
        {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_unknow_item, parent, false);
            FileViewHolder holder = new FileViewHolder(view);
            bindRootClick(holder.container);
            return holder;
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder)
    {
        // The cover is loaded on attach rather than on bind, using the file that onBindViewHolder
        // stored; the document branch does nothing.
        Logger.logDebugDefault("onViewAttachedToWindow: " + holder.getPosition());
        if (holder instanceof VideoHolder)
        {
            ImageLoader.loadFileImage(holder.itemView.getContext(), ((VideoHolder) holder).coverView, ((VideoHolder) holder).file);
        }
        else if (holder instanceof DocumentViewHolder)
        {
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder)
    {
        Logger.logDebugDefault("onViewDetachedFromWindow: " + holder.getPosition());
        if (holder instanceof VideoHolder)
        {
            // Hides the controls, resets progress and marks the player for release before dropping
            // its coordinator. Pause, release and clearing the surface listener are posted, so
            // they run after this callback returns.
            VideoHolder vh = (VideoHolder) holder;
            vh.controlLayout.setVisibility(View.INVISIBLE);
            vh.seekBar.setProgress(0);
            vh.player.setPlayerRelease(true);
            vh.player.setCoordinator(null);
            holder.itemView.post(() -> {
                VideoHolder feedHolder = (VideoHolder) holder;
                feedHolder.player.pause();
                feedHolder.player.releasePlayer();
                feedHolder.player.setSurfaceListener(null);
            });
        }
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder)
    {
        super.onViewRecycled(holder);
        // Same reader teardown as in bind, so a recycled document row does not keep its reader
        // running.
        if (holder instanceof DocumentViewHolder)
        {
            DocumentViewHolder documentViewHolder = (DocumentViewHolder) holder;
            TbsReaderView readerView = documentViewHolder.readerView;
            if (readerView != null)
            {
                readerView.onStop();
                documentViewHolder.container.removeAllViews();
                documentViewHolder.readerView = null;
            }
        }
    }

    /**
     * Differs from loadThumbnail only by the WebpDrawable entry built from centerCrop. Used for webp
     * rows.
     */
    public static void loadImage(Context context, String uri, final ImageView target)
    {
        CenterCrop centerCrop = new CenterCrop();
        Glide.with(context)
                .asDrawable()
                .load(uri)
                .transform(new CenterCrop())
                .optionalTransform(WebpDrawable.class, new WebpDrawableTransformation(centerCrop))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(target);
    }

    /**
     * Loads the path as a center-cropped drawable, caching both the source data and the
     * transformed result on disk.
     */
    public static void loadThumbnail(Context context, String uri, final ImageView target)
    {
        Glide.with(context)
                .asDrawable()
                .load(uri)
                .transform(new CenterCrop())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(target);

    }

    /**
     * Returns the text after the last slash, e.g. "/sdcard/a/b.pdf" gives "b.pdf". A path with no
     * slash is returned whole, and a path ending in a slash yields the current time in
     * milliseconds instead.
     */
    public final String getFileName(String path)
    {
        try
        {
            String name = path.substring(path.lastIndexOf("/") + 1);
            if (!TextUtils.isEmpty(name))
            {
                return name;
            }
            return String.valueOf(System.currentTimeMillis());
        }
        finally
        {
            if (TextUtils.isEmpty(null))
            {
                String.valueOf(System.currentTimeMillis());
            }
        }
    }

    /**
     * VideoFeedFragment handles the RefreshEvent by toggling its top bar.
     */
    public final void bindRootClick(View root)
    {
        root.setOnClickListener(v -> {
            Logger.logDebugDefault("root doClick");
            EventBus.getDefault().post(new RefreshEvent());
        });
    }

    /**
     * Returns the text after the last dot, e.g. "b.pdf" gives "pdf"; with no dot, lastIndexOf
     * returns -1 and the whole name comes back.
     */
    public final String getExtension(String name)
    {
        return name.substring(name.lastIndexOf(".") + 1);
    }

    /**
     * Needs documentHolder.readerView to exist already, which onBindViewHolder ensures. A missing
     * file shows a toast and stops. Otherwise the file opens only if preOpen accepts its
     * extension, with external storage as the reader's temp path.
     */
    public final void openDocument(DocumentViewHolder documentHolder, Context context, String path)
    {
        if (!new File(path).exists())
        {
            Toast.makeText(context, "文件不存在", Toast.LENGTH_LONG).show();
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("filePath", path);
        bundle.putString("tempPath", Environment.getExternalStorageDirectory().getPath());
        if (documentHolder.readerView.preOpen(getExtension(getFileName(path)), false))
        {
            documentHolder.readerView.openFile(bundle);
        }
        else
            Logger.logDebugDefault("openFile: " + path + " failed");
    }

    public final void bindVideo(int position, VideoHolder holder, VFile file) {

        // The player's coordinator becomes the fragment, and it is marked not released (detach
        // sets it back to true). It is then loaded with the file and cover and wired to the seek
        // bar and indicator.
        holder.player.setCoordinator(feedFragment);

        IjkVideoView player = holder.player;
        player.setPlayerRelease(false);

        player.setVideo(file, 123321L, holder.coverView);
        player.setBubbleSeekBar(holder.seekBar);
        player.setIndicator(holder.indicatorView);

        // tapping the control area toggles play / pause
        holder.controlLayout.setOnClickListener(v -> {

            // Pausing shows the indicator; playing hides both the indicator and the cover.
            if (player.isPlaying()) {
                holder.indicatorView.setVisibility(View.VISIBLE);
                player.pause();
            } else {
                holder.indicatorView.setVisibility(View.INVISIBLE);
                player.play(holder.coverView);
                holder.coverView.setVisibility(View.GONE);
            }
        });
        // A freshly bound row starts with its indicator hidden.
        holder.indicatorView.setVisibility(View.INVISIBLE);
    }

    /**
     * Clamps the position into range, e.g. -3 gives item 0, and 10 on a four-item list gives item
     * 3. Returns null only when the list is empty.
     */
    public VFile getFile(int position) {
        if (getItemCount() == 0) {
            return null;
        }
        position = Math.max(0, position);
        position = position > getItemCount() - 1 ? getItemCount() - 1 : position;
        return files.get(position);
    }

    /**
     * Positions out of range are ignored. The row leaves the list and is notified before the file
     * itself is deleted on the App worker. A media-scan broadcast for the path follows, so the
     * system index drops the file.
     */
    public synchronized void removeItem(RecyclerView recyclerView, int position) {

        if (position < 0 || position >= files.size())
            return;
        VFile file = files.get(position);
        files.remove(position);
        // Looked up before notifyItemRemoved, while RecyclerView still maps this position to the
        // removed row, so its reader can be stopped.
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
        if (holder instanceof DocumentViewHolder)
        {
            DocumentViewHolder documentViewHolder = (DocumentViewHolder) holder;
            if (documentViewHolder.readerView != null)
            {
                documentViewHolder.readerView.onStop();
                documentViewHolder.container.removeAllViews();
                documentViewHolder.readerView = null;
            }
        }
        notifyItemRemoved(position);

        App.getInstance().worker.post(() -> {

            File f = new File(file.realPath);
            FileRemover.remove(f);
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(f);
            intent.setData(uri);
            App.getInstance().sendBroadcast(intent);
        });
        // The fragment reacts by refreshing its top bar, the cleared total and the selection sets.
        EventBus.getDefault().post(new VideoEvent(file));
        // Deleting the last file finishes the hosting activity; the RecyclerView's context is cast
        // to Activity for this.
        if (files.size() == 0){

            Activity activity = (Activity) (recyclerView.getContext());
            if (activity != null){
                activity.finish();
            }
        }
    }
}
