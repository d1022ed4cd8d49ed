/*
 * Builds the cleaner home list as a RecyclerView adapter: buildItemList picks the rows from
 * cloudConfig flags and from whether feed ads are ready, and each bind method reads static results
 * from the scanner classes and sends clicks to clean pages, activities or CleanManager. Feed ads
 * go through loadFeedAd, then renderFeedAds, then onRenderSuccess; after three rendered views it
 * sets adsEnabled, rebuilds itemTypes and refreshes the list, and bindAdHolder then places those
 * views into the three ad rows. reload and the dislike callbacks remove the ads again. A reward
 * video ad is loaded and shown on demand from the reward row.
 */
package app.clean.list;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.lzx.lock.module.splash.AskAppLockActivity;
import com.renlavik.android.fila.GlobalContext;
import com.renlavik.android.fila.R;
import com.renlavik.android.fila.api.Cloud;
import com.renlavik.android.fila.core.App;
import com.renlavik.android.fila.qq.QQCleanActivity;
import com.renlavik.android.fila.ui.home.HomeActivity;
import com.renlavik.android.fila.ui.morefunction.FunctionAnimActivity;
import com.renlavik.android.fila.weixin.WeixinCleanActivity;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import app.cloud.CloudApi;
import app.clean.helper.ImageLoader;
import app.clean.helper.Navigator;
import app.clean.util.Logger;
import app.clean.util.MemoryUtil;
import app.clean.util.SizeFormatter;
import app.device.DeviceChecker;
import app.device.FloatingPermissionGuide;
import app.dislike.DislikeDialog;
import app.floating.FloatingPermissionChecker;
import app.scan.AppCacheScanner;
import app.scan.AudioScanner;
import app.scan.CleanManager;
import app.scan.DocScanner;
import app.scan.DuplicateScanner;
import app.scan.DownloadScanner;
import app.scan.ImageScanner;
import app.scan.LargeFileScanner;
import app.scan.QqFileScanner;
import app.scan.ScanResult;
import app.scan.VideoScanner;
import app.trash.ui.TrashEvent;
import app.ui.display.DisplayUtils;
import app.util.ToastUtil;
import app.window.FloatingWindowPermission;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.WeakHashMap;

/**
 * One instance backs one list. Instance fields such as lastMemoryClean, lastSafetyScan and
 * randomQQSize last as long as the adapter, while the static randomTotalSize is shared by every
 * adapter for the life of the process.
 */
public class CleanListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Row view-type ids. buildItemList adds each id at most once, and the three ad ids select
     * slots 0, 1 and 2 of feedViews, feedAds and adAspectRatios in bindAdHolder.
     */
    public static int TYPE_SIZE = 0x00;
    public static int TYPE_STORAGE = 0x01;
    public static int TYPE_QQ = 0x02;
    public static int TYPE_WEIXIN = 0x03;
    public static int TYPE_VIDEO = 0x04;
    public static int TYPE_SAFETY = 0x05;
    public static int TYPE_MEMORY = 0x06;
    public static int TYPE_APP_LOCK = 0x07;
    public static int TYPE_FLOAT_WINDOW = 0x08;
    public static int TYPE_TOOL = 0x09;
    public static int TYPE_AD_A = 0x0a;
    public static int TYPE_REWARD = 0x0b;
    public static int TYPE_DUPLICATE = 0x0c;
    public static int TYPE_AD_B = 0x0d;
    public static int TYPE_AD_C = 0x0e;
    /**
     * -1 means no value has been drawn yet. Because the field is static, a new adapter shows the
     * same figure as the previous one.
     */
    public static long randomTotalSize = -1;
    /**
     * Wall-clock time in ms of the last accepted memory-row click. It starts at 0, so the first
     * click always passes the ten-minute check.
     */
    public long lastMemoryClean;
    /**
     * Maps each AdHolder to the download listener most recently attached for it. The listener
     * compares itself with this entry to ignore callbacks after the holder is rebound. Weak keys
     * let holders that are no longer referenced drop out.
     */
    public Map<RecyclerView.ViewHolder, TTAppDownloadListener> downloadListeners = new WeakHashMap<>();
    /**
     * Subtracted from the screen width to get the ad width, both when requesting ads and when
     * sizing the rows.
     */
    public int feedMarginDp = 44;
    /**
     * Width/height ratio used for the requested ad height. It starts at 1.2 and is overwritten by
     * each render success, so a later loadFeedAd asks for the last rendered shape.
     */
    public float feedAspectRatio = 1.2f;
    public Cloud cloudConfig;
    /**
     * Ordered view-type ids, one per row. getItemCount and getItemViewType read this list
     * directly, so any change must be followed by a notify call.
     */
    public ArrayList<Integer> itemTypes = new ArrayList<>();
    /**
     * Set to true only after three feed ad views have rendered, and set back to false by reload.
     * While it is false, buildItemList leaves out all three ad rows.
     */
    public boolean adsEnabled;
    /**
     * Ratio of each rendered ad, appended in the same callback and in the same order as feedViews,
     * so index i in the two lists describes the same view.
     */
    public List<Float> adAspectRatios = new ArrayList<>();
    public TTAdNative feedAdNative;
    public TTAdNative rewardAdNative;
    /**
     * Ads returned by the last successful load. They are destroyed and cleared by reload and
     * clearFeedAds.
     */
    public List<TTNativeExpressAd> feedAds = new ArrayList<>();
    /**
     * Rendered ad views, appended on each render success. Its size reaching three is what switches
     * the ad rows on.
     */
    public List<View> feedViews = new ArrayList<>();
    public static long lastReset = -1;
    /**
     * Time in ms of the last accepted safety scan click. 0 marks "never scanned" for the safety
     * row text and lets the first click through.
     */
    public long lastSafetyScan;
    /**
     * Drawn once per adapter in bindQQHolder. -1 means not drawn yet.
     */
    public long randomQQSize = -1;
    public long randomWeixinSize = -1;
    /**
     * Becomes true on the first active-download callback of the reward ad, and false again on
     * onIdle.
     */
    public boolean rewardDownloading = false;
    /**
     * Guards CloudApi.reportReward("feed") so it is sent once per adapter, even across reloads.
     */
    public boolean adLoaded;
    /**
     * Holds the reward ad only inside its load callback. It is cleared right after the ad is
     * shown.
     */
    public TTRewardVideoAd rewardAd;
    public String tag = "AdFeed";
    /**
     * Keeps the most recent float-window dialog so the go button can dismiss it.
     */
    public AlertDialog dialog;


    /**
     * cloudConfig must be assigned before buildItemList, which reads ad_open. At this point
     * adsEnabled is still false, so the first list has no ad rows; loadFeedAd adds them later when
     * rendering finishes. Separate ad loaders are kept for feed and reward ads.
     */
    public CleanListAdapter(Activity context, Cloud cloudConfig) {
        feedAdNative = App.adManager.createAdNative(context);
        rewardAdNative = App.adManager.createAdNative(context);
        this.cloudConfig = cloudConfig;
        buildItemList();
        loadFeedAd();
    }

    @Override
    public long getItemId(int position) {
        // The id is the adapter position itself, so it changes whenever rows are inserted or
        // removed by buildItemList.
        return position;
    }

    @Override
    public int getItemCount() {
        return itemTypes.size();
    }

    @Override
    public int getItemViewType(int position) {
        return itemTypes.get(position);
    }

    /**
     * Picks the binder by holder class rather than by view type. The click listeners are set again
     * on every bind, so a recycled holder always gets listeners for its current row.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SizeHolder) {
            SizeHolder sizeHolder = (SizeHolder) holder;
            sizeHolder.container.setOnClickListener(v -> {
                Navigator.startCleanActivity(v.getContext());
            });
            // random size between 1.0 and 4.9 GB, chosen once per process
            if (randomTotalSize == -1) {
                Random random = new Random();
                // nextInt can be negative, so the value is made non-negative. It is widened to
                // long before the negation, so Integer.MIN_VALUE does not overflow back to a
                // negative number.
                long value = random.nextInt();
                value = value < 0 ? -value : value;
                // value % 40 lies in 0..39, so the result is 10..49 tenths of a GB. For example,
                // 37 is printed below as 37/10 "." 37%10, which gives "3.7GB".
                randomTotalSize = value % 40 + 10;
            }
            sizeHolder.sizeText.setText(randomTotalSize / 10 + "." + randomTotalSize % 10 + "GB");
            // The button only forwards to the container, so both targets start the same clean
            // page.
            sizeHolder.cleanButton.setOnClickListener(v -> sizeHolder.container.performClick());
        } else if (holder instanceof FloatWindowHolder) {
            FloatWindowHolder floatWindowHolder = (FloatWindowHolder) holder;
            // Like the other rows, the button forwards to the container. The container shows a
            // toast when the floating-window permission is already granted; otherwise it opens
            // showCleanDialog.
            FloatWindowHolder.getActionButton(floatWindowHolder).setOnClickListener(v -> {
                FloatWindowHolder.getContainer((FloatWindowHolder) holder).performClick();
            });
            FloatWindowHolder.getContainer(floatWindowHolder).setOnClickListener(v -> {
                if (FloatingPermissionChecker.isGranted(GlobalContext.getContext())) {
                    ToastUtil.show(FloatWindowHolder.getContainer((FloatWindowHolder) holder).getContext(), "已授权悬浮窗权限");
                } else {
                    showCleanDialog(FloatWindowHolder.getContainer((FloatWindowHolder) holder).getContext());
                }
            });
        } else if (holder instanceof MemoryHolder) {
            bindMemoryHolder((MemoryHolder) holder);
        } else if (holder instanceof StorageHolder) {
            bindStorageHolder((StorageHolder) holder);
        } else if (holder instanceof WeixinHolder && !(holder instanceof QQHolder)) {
            bindWeixinHolder((WeixinHolder) holder);
        } else if (holder instanceof QQHolder) {
            bindQQHolder((QQHolder) holder);
        } else if (holder instanceof VideoHolder) {
            bindVideoHolder((VideoHolder) holder);
        } else if (holder instanceof ToolHolder) {
            bindToolHolder((ToolHolder) holder);
        } else if (holder instanceof SafetyHolder) {
            bindSafetyHolder((SafetyHolder) holder);
        } else if (holder instanceof AppLockHolder) {
            bindAppLockHolder((AppLockHolder) holder);
        } else if (holder instanceof AdHolder) {
            bindAdHolder((AdHolder) holder, position);
        } else if (holder instanceof RewardHolder) {
            bindRewardHolder((RewardHolder) holder);
        } else if (holder instanceof DuplicateHolder) {
            bindDuplicateHolder((DuplicateHolder) holder);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every id that buildItemList can add has a branch here. The three ad ids share one layout
        // and one holder class, and bindAdHolder tells them apart by position.
        if (viewType == TYPE_SIZE) {
            return new SizeHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.clean_item_size, parent, false));
        } else if (viewType == TYPE_SAFETY) {
            return new SafetyHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.clean_item_safety, parent, false));
        } else if (viewType == TYPE_MEMORY) {
            return new MemoryHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.clean_item_memory, parent, false));
        } else if (viewType == TYPE_APP_LOCK) {
            return new AppLockHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.clean_item_app_lock, parent, false));
        } else if (viewType == TYPE_FLOAT_WINDOW) {
            return new FloatWindowHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.clean_item_float_window, parent, false));
        } else if (viewType == TYPE_TOOL) {
            return new ToolHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.clean_item_tool, parent, false));
        } else if (viewType == TYPE_STORAGE) {
            return new StorageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.clean_item_storage, parent, false));
        } else if (viewType == TYPE_WEIXIN) {
            return new WeixinHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.clean_item_weixin, parent, false));
        } else if (viewType == TYPE_QQ) {
            return new QQHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.clean_item_qq, parent, false));
        } else if (viewType == TYPE_VIDEO) {
            return new VideoHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.clean_item_video, parent, false));
        } else if (viewType == TYPE_AD_A || viewType == TYPE_AD_B || viewType == TYPE_AD_C) {
            return new AdHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.clean_item_ad, parent, false));
        } else if (viewType == TYPE_REWARD) {
            return new RewardHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.clean_item_reward, parent, false));
        } else if (viewType == TYPE_DUPLICATE) {
            return new DuplicateHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.clean_item_duplicate, parent, false));
        }
        // Reached only for a view type that buildItemList never adds.
        return null;
    }

    /**
     * Rebuilds the row order from scratch. With ads off and ad_open not 1, the list has 9 rows:
     * size, storage, QQ, Weixin, duplicate, video, safety, app lock, float window. With both on,
     * it has 15 rows, with the ad rows after storage, after video and near the end.
     */
    public final void buildItemList() {
        itemTypes.clear();
        itemTypes.add(TYPE_SIZE);
        itemTypes.add(TYPE_STORAGE);
        // Ad rows appear only once adsEnabled has been set by the third render success.
        if (adsEnabled)
            itemTypes.add(TYPE_AD_A);
        itemTypes.add(TYPE_QQ);
        itemTypes.add(TYPE_WEIXIN);
        itemTypes.add(TYPE_DUPLICATE);
        itemTypes.add(TYPE_VIDEO);
        if (adsEnabled)
            itemTypes.add(TYPE_AD_B);
        itemTypes.add(TYPE_SAFETY);
        // The memory, tool and reward rows depend only on cloudConfig.ad_open being 1. A null
        // config hides them.
        if (cloudConfig != null && cloudConfig.ad_open == 1)
            itemTypes.add(TYPE_MEMORY);
        itemTypes.add(TYPE_APP_LOCK);
        itemTypes.add(TYPE_FLOAT_WINDOW);
        if (cloudConfig != null && cloudConfig.ad_open == 1)
            itemTypes.add(TYPE_TOOL);
        if (adsEnabled)
            itemTypes.add(TYPE_AD_C);
        if (cloudConfig != null && cloudConfig.ad_open == 1)
            itemTypes.add(TYPE_REWARD);
    }


    /**
     * A negative type refreshes the whole list. Otherwise only the first row with that id is
     * refreshed, which is enough because each id appears at most once. If no row has the id,
     * nothing happens.
     */
    public void refreshItemType(int type) {
        if (type < 0) {
            notifyDataSetChanged();
        } else {
            for (int i = 0; i < itemTypes.size(); i++) {
                if (itemTypes.get(i) == type) {
                    notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    public final void loadFeedAd() {
        // Loads nothing unless cloudConfig exists and both ad_open and ad_feed are 1. In that case
        // the ad rows never appear.
        if (cloudConfig == null || cloudConfig.ad_open != 1 || cloudConfig.ad_feed != 1) {
            Logger.log("AdFeed", "不显示广告");
            return;
        }
        int originalWidth = DisplayUtils.getScreenWidth(App.getInstance()) - feedMarginDp;
        // Asks for three express ads of width W = screen width - 44 and height W /
        // feedAspectRatio. For example, a 1080 width gives 1036 × about 863 with the initial 1.2
        // ratio.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_FEED_CODE_ID")
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize((float) originalWidth, (float) ((double) originalWidth / feedAspectRatio))
                .setAdCount(3)
                .build();
        feedAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Logger.logDebugDefault(code + "," + message);

            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty result leaves feedAds untouched and stops here.
                if (ads == null || ads.isEmpty()) {
                    Logger.logDebugDefault("on FeedAdLoaded: ad is null!");
                    return;
                }
                // The new list replaces feedAds before the size check, so a result with one ad is
                // still kept for later destruction even though it is never rendered.
                feedAds = ads;
                // With fewer than two ads, nothing is rendered, so the ad rows stay hidden.
                if (feedAds.size() < 2) {
                    Logger.logDebugDefault("on FeedAdLoaded: ad length < 2!");
                    return;
                }
                // Reported on the first successful load of this adapter only, because adLoaded is
                // never reset.
                if (!adLoaded) {
                    CloudApi.reportReward("feed");
                    adLoaded = true;
                }
                renderFeedAds(ads);
            }
        });
    }

    /**
     * Attaches a logging listener to each ad and starts rendering. Rendering finishes
     * asynchronously in onRenderSuccess, which is the only place that grows feedViews.
     */
    public final void renderFeedAds(List<TTNativeExpressAd> ads) {
        int needSize = feedAds.size();
        for (int i = 0; i < ads.size(); i++) {
            TTNativeExpressAd ad = ads.get(i);
            ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                @Override
                public void onAdClicked(View view, int type) {
                    Logger.logDebugDefault("广告被点击, type = " + type);

                }

                @Override
                public void onAdShow(View view, int type) {
                    Logger.logDebugDefault("广告展示: type = " + type);
                }

                @Override
                public void onRenderFail(View view, String msg, int code) {
                    Logger.logDebugDefault(" code:" + code + ", msg = " + msg);
                }

                @Override
                public void onRenderSuccess(View view, float width, float height) {
                    Logger.logDebugDefault("渲染成功, width = " + width + ", height = " + height);
                    // The ratio is taken from the rendered size. For example, 1036 × 863 gives
                    // about 1.2. It is stored both for this view and as the default for the next
                    // request.
                    feedAspectRatio = (float) (width * 1.0 / height);
                    feedViews.add(view);
                    adAspectRatios.add(feedAspectRatio);
                    // the ad rows are shown only once all three ads are rendered
                    if (feedViews.size() == 3) {
                        adsEnabled = true;
                        buildItemList();
                        notifyDataSetChanged();
                    }
                }
            });
            // The view is not available until onRenderSuccess. A failed render adds nothing, so
            // with a failure among three ads, feedViews never reaches three.
            ad.render();
        }
    }

    /**
     * With customizeDislike set, the ad's filter words go into a DislikeDialog. Otherwise the
     * SDK's own dislike callback is used, which needs context to be an Activity. Either way a
     * selection calls reload(false), which removes every feed ad and all ad rows without
     * requesting new ones.
     */
    public final void bindDislike(Context context, TTNativeExpressAd ad, boolean customizeDislike) {
        if (customizeDislike) {
            final List<FilterWord> words = ad.getFilterWords();
            // With no filter words, no dialog is attached and the ad keeps its default dislike
            // behaviour.
            if (words == null || words.isEmpty()) {
                return;
            }
            final DislikeDialog dislikeDialog = new DislikeDialog(context, words);
            dislikeDialog.setListener(value -> {
                Logger.logDebugDefault("点击 " + value.getName());
                reload(false);
                notifyDataSetChanged();
            });
            ad.setDislikeDialog(dislikeDialog);
        } else {
            ad.setDislikeCallback((Activity) context, new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onSelected(int position, String value) {
                    Logger.logDebugDefault("点击 " + value);
                    reload(false);
                    notifyDataSetChanged();
                }

                @Override
                public void onCancel() {
                    Logger.logDebugDefault("点取消 DisLike");
                }

                @Override
                public void onRefuse() {

                }
            });
        }
    }

    /**
     * Releases the ads and forgets their rendered views, skipping null entries. Unlike reload, it
     * leaves adsEnabled, itemTypes and downloadListeners as they are.
     */
    public void clearFeedAds() {
        feedViews.clear();
        adAspectRatios.clear();
        for (TTNativeExpressAd ad : feedAds) {
            if (ad != null) {
                ad.destroy();
            }
        }
        feedAds.clear();
    }

    /**
     * The row reads DuplicateScanner's static state each time it is bound, so it shows "scanning"
     * until finished is set and the list is rebound.
     */
    public final void bindDuplicateHolder(DuplicateHolder holder) {
        holder.cleanButton.setOnClickListener(v -> {
            if (DuplicateScanner.finished) {
                if (DuplicateScanner.totalSize == 0) {
                    ToastUtil.show(v.getContext(), "未发现重复文件");
                } else {
                    // reset runs first so that no list, path or label left over from another
                    // category reaches the clean page. The fields below then set the duplicate
                    // files, the label and a fixed cleanCount value before the page opens.
                    CleanManager.reset();
                    CleanManager.cleaning = true;
                    CleanManager.cleanFiles = DuplicateScanner.files;
                    CleanManager.currentPath = null;
                    CleanManager.cleanCount = 122;
                    CleanManager.largeFileLabel = "重复文件";
                    CleanManager.openCleanPage(v.getContext());
                }
            } else {
                ToastUtil.show(v.getContext(), "重复文件扫描中，请稍后");
            }

        });
        holder.container.setOnClickListener(v -> {
            holder.cleanButton.performClick();
        });
        // The shorter scanning text uses a 30sp size, and the size figure uses 42sp. The file
        // count is read from DuplicateScanner.files, so that list must be non-null once finished
        // is true.
        if (!DuplicateScanner.finished) {
            holder.sizeText.setTextSize(30f);
            holder.sizeText.setText("扫描中...");
            holder.labelText.setText("重复文件");
        } else {
            holder.sizeText.setTextSize(42f);
            holder.sizeText.setText(SizeFormatter.formatSizeOneDecimal(DuplicateScanner.totalSize));
            holder.labelText.setText("重复文件 共" + DuplicateScanner.files.size() + "个文件");
        }
    }

    /**
     * The button with id "ad" opens the feedback page with an empty Bundle. The button with id
     * "feedback" plays a reward video when ad_open is 1, and otherwise only shows a thank-you
     * toast.
     */
    public final void bindRewardHolder(RewardHolder holder) {

        RewardHolder.getSecondButton(holder).setOnClickListener(v -> {
            Navigator.openTuCao(v.getContext(), new Bundle());
        });
        RewardHolder.getFirstButton(holder).setOnClickListener(v -> {
            if (cloudConfig != null && cloudConfig.ad_open == 1)
                loadRewardAd("YOUR_REWARD_CODE_ID", 1, (Activity) v.getContext());
            else ToastUtil.show(v.getContext(), "多谢鼓励~");
        });
    }

    /**
     * Moves one of the three pre-rendered ad views into this row. The row type selects the slot,
     * so all three lists must already hold three entries, which adsEnabled guarantees after
     * onRenderSuccess.
     */
    public final void bindAdHolder(AdHolder adHolder, int position) {
        int type = getItemViewType(position);
        View adView;
        TTNativeExpressAd ad;
        // The width is computed as in loadFeedAd. originWidth converts it with dpToPx and is used
        // only for the height below.
        int originalWidth = DisplayUtils.getScreenWidth(App.getInstance()) - feedMarginDp;
        float aspectRatio = 0;
        int originWidth = DisplayUtils.dpToPx(adHolder.itemView.getContext(), originalWidth);
        adHolder.adContainer.removeAllViews();
        if (type == TYPE_AD_A) {
            adView = feedViews.get(0);
            ad = feedAds.get(0);
            aspectRatio = adAspectRatios.get(0);
        } else if (type == TYPE_AD_B) {
            adView = feedViews.get(1);
            ad = feedAds.get(1);
            aspectRatio = adAspectRatios.get(1);
        } else {
            adView = feedViews.get(2);
            ad = feedAds.get(2);
            aspectRatio = adAspectRatios.get(2);
        }
        // A View can have only one parent. The same ad view may still sit in a holder that showed
        // this row earlier, so that container is emptied before the view is added here.
        ViewGroup parent = (ViewGroup) adView.getParent();
        if (parent != null) {
            parent.removeAllViews();
        }

        Context context = adHolder.itemView.getContext();
        float finalAspectRatio = aspectRatio;
        // Posted so that it runs after the addView below, when the view has layout params from
        // adContainer. The container height is then set equal to the view height so the row fits
        // the ad. For example, a converted width of 1000 with ratio 1.25 gives a height of 800.
        adView.post(() -> {
            ViewGroup.LayoutParams params = adView.getLayoutParams();
            params.width = DisplayUtils.dpToPx(context, originalWidth);
            params.height = (int) (originWidth / finalAspectRatio);
            adView.setLayoutParams(params);

            ViewGroup.LayoutParams parentParams = adHolder.adContainer.getLayoutParams();
            parentParams.height = params.height;
            adHolder.adContainer.setLayoutParams(parentParams);
        });

        adHolder.adContainer.addView(adView);
        // interaction type 4: the ad downloads an app
        if (ad.getInteractionType() == 4) {
            bindDownload(adHolder, ad);
        }
        // Always uses the SDK dislike callback, so the item context must be an Activity.
        bindDislike(adHolder.itemView.getContext(), ad, false);
    }

    /**
     * Creates a fresh listener on every bind and records it as the current one for this holder.
     * Callbacks from an earlier listener for the same holder then fail isCurrent and are ignored.
     */
    public final void bindDownload(AdHolder holder, TTNativeExpressAd ad) {
        TTAppDownloadListener downloadListener = new TTAppDownloadListener() {
            boolean notified = false;

            // True only while this listener is still the map entry for its holder. reload clears
            // the map, so every earlier listener goes quiet.
            private boolean isCurrent() {
                return downloadListeners.get(holder) == this;
            }

            @Override
            public void onIdle() {
                if (!isCurrent()) return;
                Logger.logDebugDefault("点击广告开始下载");
            }

            @Override
            @SuppressLint("SetTextI18n")
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                if (!isCurrent()) return;
                // The active callback fires repeatedly during a download. The flag limits the log
                // line to the first call for this listener.
                if (!notified) {
                    notified = true;
                    Logger.logDebugDefault(appName + " 下载中，点击暂停");
                }
            }

            @Override
            @SuppressLint("SetTextI18n")
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                if (!isCurrent()) return;
                Logger.logDebugDefault(" 下载暂停");
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                if (!isCurrent()) return;
                Logger.logDebugDefault(" 下载失败，重新下载");
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                if (!isCurrent()) return;
                Logger.logDebugDefault(appName + " 安装完成，点击打开");
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                if (!isCurrent()) return;
                Logger.logDebugDefault(appName + " 下载成功，点击安装");
            }
        };
        // The same listener object goes to the ad and into the map, which is what makes the
        // identity check in isCurrent work.
        ad.setDownloadListener(downloadListener);
        downloadListeners.put(holder, downloadListener);
    }

    public final void bindAppLockHolder(AppLockHolder appLockHolder) {
        // Both the row and its button open AskAppLockActivity, because the button forwards its
        // click to the row.
        appLockHolder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(appLockHolder.itemView.getContext(), AskAppLockActivity.class);
            appLockHolder.itemView.getContext().startActivity(intent);
        });
        AppLockHolder.getActionButton(appLockHolder).setOnClickListener(v -> appLockHolder.itemView.performClick());
    }

    public final void bindToolHolder(ToolHolder toolHolder) {
        ToolHolder.getContainer(toolHolder).setOnClickListener(v -> {
            Intent intent = new Intent(v.getContext(), FunctionAnimActivity.class);
            // The "from" extra is the only thing that separates this entry into
            // FunctionAnimActivity from the memory (1) and safety (9) entries.
            intent.putExtra("from", 7);
            v.getContext().startActivity(intent);
        });
        ToolHolder.getActionButton(toolHolder).setOnClickListener(v -> {
            ToolHolder.getContainer(toolHolder).performClick();
        });
    }

    /**
     * Cleans AppCacheScanner's cache files directly from the list, without opening a clean page.
     * The click is refused while the scan is running, and a total of 0 shows a nothing-to-clean
     * toast.
     */
    public final void bindVideoHolder(VideoHolder holder) {
        holder.cleanButton.setOnClickListener(v -> {
            if (AppCacheScanner.scanDone) {
                if (AppCacheScanner.totalSize == 0) {
                    ToastUtil.show(v.getContext(), "短视频无须清理");
                } else {
                    // Deletion runs on App's executor rather than the click thread. showResult is
                    // passed the scanner total, while the description uses
                    // CleanManager.selectedSize().
                    App.getInstance().executor.execute(() -> {
                        CleanManager.deleteFiles(AppCacheScanner.cacheFiles);
                        String desc = "短视频, 共" + SizeFormatter.formatSize(CleanManager.selectedSize());
                        CleanManager.showResult((Activity) v.getContext(), desc, AppCacheScanner.totalSize, false);
                        // Zeroing the total makes later clicks show the nothing-to-clean toast.
                        // The displayed size only changes when the row is rebound.
                        AppCacheScanner.totalSize = 0;
                        // The TrashEvent carrying TYPE_VIDEO is posted on the main looper after
                        // 2000 ms, so it arrives after the result from showResult.
                        new Handler(Looper.getMainLooper()).postDelayed(() -> {
                            EventBus.getDefault().post(new TrashEvent(TYPE_VIDEO));
                        }, 2000);

                    });


                }
            } else {
                ToastUtil.show(v.getContext(), "扫描中，请稍后");
            }
        });
        holder.container.setOnClickListener(v -> {
            holder.cleanButton.performClick();
        });

        if (!AppCacheScanner.scanDone) {
            holder.sizeText.setTextSize(30f);
            holder.sizeText.setText("扫描中...");
            holder.labelText.setText("短视频专清");
        } else {
            holder.sizeText.setTextSize(42f);
            holder.sizeText.setText(SizeFormatter.formatSizeOneDecimal(AppCacheScanner.totalSize));
            holder.labelText.setText("短视频专清  共" + AppCacheScanner.cacheFiles.size() + "个文件");
        }
    }

    /**
     * Clicks open QQCleanActivity only after QqFileScanner.searchDone; before that they show a
     * toast. The item view forwards to the button.
     */
    public final void bindQQHolder(QQHolder qqHolder) {
        qqHolder.cleanButton.setOnClickListener(v -> {
            if (QqFileScanner.searchDone) {
                Intent intent = new Intent(v.getContext(), QQCleanActivity.class);
                v.getContext().startActivity(intent);
            } else {
                ToastUtil.show(v.getContext(), "全盘扫描QQ需要一定时间,请稍后");
            }
        });
        qqHolder.itemView.setOnClickListener(v -> {
            qqHolder.cleanButton.performClick();
        });
        // While the search runs, every figure shows the scanning text, and the method returns
        // before any size or thumbnail is read.
        if (!QqFileScanner.searchDone) {
            qqHolder.countOneText.setText("扫描中...");
            qqHolder.countTwoText.setText("扫描中...");
            qqHolder.countThreeText.setText("扫描中...");
            qqHolder.statusText.setText("全盘扫描QQ中");
            return;
        }
        qqHolder.countOneText.setText("扫描中...");
        if (randomQQSize == -1) {
            Random random = new Random();
            // nextInt(20 << 20) + (10 << 20) gives 10,485,760 up to 31,457,279 bytes, that is 10
            // MiB to just under 30 MiB. The value is kept for the adapter's lifetime, so rebinding
            // shows the same figure.
            randomQQSize = random.nextInt(20 << 20) + (10 << 20);
        }
        // The total adds four scanned sizes and the scanner's randomExtraSize and randomBaseSize
        // fields.
        qqHolder.statusText.setText(SizeFormatter.formatSize(QqFileScanner.docSize + QqFileScanner.fileSize + QqFileScanner.videoSize
                + QqFileScanner.imageSize + QqFileScanner.randomExtraSize + QqFileScanner.randomBaseSize
        ));

        // The first count shows randomQQSize, not a scanned figure. The other two show the video
        // and image sizes.
        qqHolder.countOneText.setText(SizeFormatter.formatSize(randomQQSize));
        qqHolder.countTwoText.setText(SizeFormatter.formatSize(QqFileScanner.videoSize));
        qqHolder.countThreeText.setText(SizeFormatter.formatSize(QqFileScanner.imageSize));
        // Each thumbnail is loaded only when its list has an entry, and always from entry 0. The
        // video thumbnail uses loadImage and the image thumbnail uses the rounded loader.
        if (QqFileScanner.videoFiles.size() > 0) {
            ImageLoader.loadImage(qqHolder.countTwoText.getContext(), QqFileScanner.videoFiles.get(0).realPath, R.drawable.default_image, qqHolder.thumbTwo, true);
        }
        if (QqFileScanner.imageFiles.size() > 0) {
            ImageLoader.loadRoundedUrl(qqHolder.countThreeText.getContext(), R.drawable.default_image, qqHolder.thumbThree, QqFileScanner.imageFiles.get(0).realPath);
        }

    }

    /**
     * Same flow as bindQQHolder, but gated on ScanResult.scanned, with WeixinCleanActivity as the
     * click target.
     */
    public final void bindWeixinHolder(WeixinHolder weixinHolder) {
        weixinHolder.cleanButton.setOnClickListener(v -> {
            if (ScanResult.scanned) {
                Intent intent = new Intent(v.getContext(), WeixinCleanActivity.class);
                v.getContext().startActivity(intent);
            } else {
                ToastUtil.show(v.getContext(), "全盘扫描微信需要一定时间,请稍后");
            }
        });
        weixinHolder.itemView.setOnClickListener(v -> {
            weixinHolder.cleanButton.performClick();
        });
        if (!ScanResult.scanned) {
            weixinHolder.countOneText.setText("扫描中...");
            weixinHolder.countTwoText.setText("扫描中...");
            weixinHolder.countThreeText.setText("扫描中...");
            weixinHolder.statusText.setText("全盘扫描微信中，需要一定时间");
            // The status text is 12sp for the long scanning message and 22sp for the size total.
            weixinHolder.statusText.setTextSize(12);
            return;
        }
        weixinHolder.statusText.setTextSize(22);
        weixinHolder.countOneText.setText("扫描中...");
        if (randomWeixinSize == -1) {
            Random random = new Random();
            randomWeixinSize = random.nextInt(20 << 20) + (10 << 20);
        }
        // The status line is the sum of all six ScanResult size fields. The three counts below
        // show the video, audio and photo sizes.
        weixinHolder.statusText.setText(SizeFormatter.formatSize(ScanResult.photoSize + ScanResult.audioSize + ScanResult.videoSize
                + ScanResult.docSize + ScanResult.chatSize + ScanResult.otherSize
        ));

        weixinHolder.countOneText.setText(SizeFormatter.formatSize(ScanResult.videoSize));
        weixinHolder.countTwoText.setText(SizeFormatter.formatSize(ScanResult.audioSize));
        weixinHolder.countThreeText.setText(SizeFormatter.formatSize(ScanResult.photoSize));
        // Both thumbOne and thumbThree load images.get(0). The size check avoids indexing an empty
        // list.
        if (ScanResult.images.size() > 0) {
            ImageLoader.loadImage(weixinHolder.countOneText.getContext(), ScanResult.images.get(0).realPath, R.drawable.default_image, weixinHolder.thumbOne, true);
        }
        if (ScanResult.images.size() > 0) {
            ImageLoader.loadImage(weixinHolder.countOneText.getContext(), ScanResult.images.get(0).realPath, R.drawable.default_image, weixinHolder.thumbThree, true);
        }
    }

    /**
     * Each tile checks its own scanner's ready flag, so tiles switch from the scanning text to a
     * size independently as scans finish. The three image tiles all depend on ImageScanner.ready.
     */
    public final void bindStorageHolder(StorageHolder storageHolder) {
        if (ImageScanner.ready) {
            storageHolder.photoCountText.setText(SizeFormatter.formatSize(ImageScanner.totalSize));
            storageHolder.lowResCountText.setText(SizeFormatter.formatSize(ImageScanner.smallSize));
            storageHolder.screenshotCountText.setText(SizeFormatter.formatSize(ImageScanner.screenshotsSize));
        } else {
            storageHolder.photoCountText.setText("扫描中...");
            storageHolder.lowResCountText.setText("扫描中...");
            storageHolder.screenshotCountText.setText("扫描中...");
        }
        if (VideoScanner.scanDone) {
            storageHolder.videoCountText.setText(SizeFormatter.formatSize(VideoScanner.totalSize));
        } else {
            storageHolder.videoCountText.setText("扫描中...");
        }
        if (LargeFileScanner.ready) {
            storageHolder.bigFileCountText.setText(SizeFormatter.formatSize(LargeFileScanner.totalSize));
        } else {
            storageHolder.bigFileCountText.setText("扫描中...");
        }
        if (DocScanner.scanFinished) {
            storageHolder.docCountText.setText(SizeFormatter.formatSize(DocScanner.totalSize));
        } else {
            storageHolder.docCountText.setText("扫描中...");
        }
        if (DownloadScanner.finished) {
            storageHolder.downloadCountText.setText(SizeFormatter.formatSize(DownloadScanner.totalSize));
        } else {
            storageHolder.downloadCountText.setText("扫描中...");
        }
        if (AudioScanner.scanFinished) {
            storageHolder.audioCountText.setText(SizeFormatter.formatSize(AudioScanner.totalSize));
        } else {
            storageHolder.audioCountText.setText("扫描中...");
        }
        // Uses the row's context for the clean page and toasts. Every tile follows the same
        // pattern: reset CleanManager, set the file list, clear currentPath, set a fixed
        // cleanCount and label, then open the page.
        Context context = storageHolder.photoItem.getContext();
        storageHolder.photoItem.setOnClickListener(v -> {
            if (ImageScanner.ready) {
                CleanManager.reset();
                CleanManager.cleanFiles = ImageScanner.images;
                CleanManager.currentPath = null;
                CleanManager.cleanCount = 111;
                CleanManager.largeFileLabel = "图片";
                CleanManager.openCleanPage(context);
            } else {
                ToastUtil.show(context, "扫描中，请稍后");
            }
        });
        storageHolder.lowResItem.setOnClickListener(v -> {
            if (ImageScanner.ready) {
                CleanManager.reset();
                CleanManager.cleanFiles = ImageScanner.smallImages;
                CleanManager.currentPath = null;
                CleanManager.cleanCount = 111;
                CleanManager.largeFileLabel = "低分辨率图片";
                CleanManager.openCleanPage(context);
            } else {
                ToastUtil.show(context, "扫描中，请稍后");
            }
        });
        storageHolder.screenshotItem.setOnClickListener(v -> {
            if (ImageScanner.ready) {
                CleanManager.reset();
                // cleanCount is set before cleanFiles here. The order has no effect, because every
                // field is assigned after reset.
                CleanManager.cleanCount = 111;
                CleanManager.cleanFiles = ImageScanner.screenshots;
                CleanManager.currentPath = null;
                CleanManager.largeFileLabel = "截屏图片";
                CleanManager.openCleanPage(context);
            } else {
                ToastUtil.show(context, "扫描中，请稍后");
            }
        });
        storageHolder.videoItem.setOnClickListener(v -> {
            if (VideoScanner.scanDone) {
                CleanManager.reset();
                CleanManager.cleanFiles = VideoScanner.videoFiles;
                CleanManager.currentPath = null;
                CleanManager.cleanCount = 113;
                CleanManager.largeFileLabel = "视频";
                CleanManager.openCleanPage(context);
            } else {
                ToastUtil.show(context, "扫描中，请稍后");
            }
        });
        storageHolder.audioItem.setOnClickListener(v -> {
            if (AudioScanner.scanFinished) {
                CleanManager.reset();
                CleanManager.cleanFiles = AudioScanner.audioFiles;
                CleanManager.currentPath = null;
                CleanManager.cleanCount = 112;
                CleanManager.largeFileLabel = "音频";
                CleanManager.openCleanPage(context);
            } else {
                ToastUtil.show(context, "扫描中，请稍后");
            }
        });
        storageHolder.docItem.setOnClickListener(v -> {
            if (DocScanner.scanFinished) {
                CleanManager.reset();
                CleanManager.cleanFiles = DocScanner.docFiles;
                CleanManager.currentPath = null;
                CleanManager.cleanCount = 114;
                CleanManager.largeFileLabel = "文档";
                CleanManager.openCleanPage(context);
            } else {
                ToastUtil.show(context, "扫描中，请稍后");
            }
        });
        storageHolder.downloadItem.setOnClickListener(v -> {
            if (DownloadScanner.finished) {
                CleanManager.reset();
                CleanManager.cleanFiles = DownloadScanner.files;
                CleanManager.currentPath = null;
                CleanManager.cleanCount = 116;
                CleanManager.largeFileLabel = "下载文件";
                CleanManager.openCleanPage(context);
            } else {
                ToastUtil.show(context, "扫描中，请稍后");
            }
        });
        storageHolder.bigFileItem.setOnClickListener(v -> {
            if (LargeFileScanner.ready) {
                CleanManager.reset();
                CleanManager.cleanFiles = LargeFileScanner.largeFiles;
                CleanManager.currentPath = null;
                CleanManager.cleanCount = 117;
                CleanManager.largeFileLabel = "大文件";
                CleanManager.openCleanPage(context);
            } else {
                ToastUtil.show(context, "扫描中，请稍后");
            }
        });

    }

    /**
     * The percentage is read once per bind, so the bar only updates when the row is rebound.
     */
    public final void bindMemoryHolder(MemoryHolder memoryHolder) {
        int memoryPercentage = MemoryUtil.getMemoryUsagePercent();
        Logger.logDebugDefault("mem percentage = " + memoryPercentage);
        MemoryHolder.getPercentText(memoryHolder).setText("已使用" + memoryPercentage + "%");
        // Posted so that barFill has been laid out and getWidth is no longer 0. The bar container
        // width becomes that width scaled by the percentage; for example, 600 px at 45% gives 270
        // px.
        MemoryHolder.getPercentText(memoryHolder).post(() -> {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) MemoryHolder.getBarContainer(memoryHolder).getLayoutParams();
            params.width = 1 * MemoryHolder.getBarFill(memoryHolder).getWidth() * memoryPercentage / 100;
            MemoryHolder.getBarContainer(memoryHolder).setLayoutParams(params);
        });
        memoryHolder.cleanArea.setOnClickListener(v -> {
            // 10 × 60 × 1000 = 600,000 ms. A second click within ten minutes only shows a toast,
            // and lastMemoryClean is not updated for refused clicks.
            if (System.currentTimeMillis() - lastMemoryClean < 10 * 60 * 1000) {
                ToastUtil.show(v.getContext(), "手机内存已十分健康， 无须清理");
                return;
            }
            lastMemoryClean = System.currentTimeMillis();
            Intent intent = new Intent(v.getContext(), FunctionAnimActivity.class);
            intent.putExtra("from", 1);
            v.getContext().startActivity(intent);
        });

        memoryHolder.itemView.setOnClickListener(v -> {
            memoryHolder.cleanArea.performClick();
        });

    }

    /**
     * Throttled like the memory row, but with a 30-minute window (1,800,000 ms). An accepted click
     * opens FunctionAnimActivity with "from" set to 9.
     */
    public final void bindSafetyHolder(SafetyHolder safetyHolder) {
        safetyHolder.cleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (System.currentTimeMillis() - lastSafetyScan < 30 * 60 * 1000) {
                    ToastUtil.show(v.getContext(), "手机已十分安全，请放心能使用");
                    return;
                }
                lastSafetyScan = System.currentTimeMillis();
                Intent intent = new Intent(safetyHolder.cleanButton.getContext(), FunctionAnimActivity.class);
                intent.putExtra("from", 9);
                safetyHolder.cleanButton.getContext().startActivity(intent);
            }
        });
        safetyHolder.itemView.setOnClickListener(v -> {
            safetyHolder.cleanButton.performClick();
        });
        Context context = safetyHolder.itemView.getContext();

        // The status text depends only on whether a scan was accepted in this adapter: red while
        // lastSafetyScan is 0, green afterwards. Because the field is per instance, a new adapter
        // shows the red state again.
        if (lastSafetyScan == 0) {
            safetyHolder.titleText.setText("从未扫描");
            safetyHolder.subtitleText.setText("你的手机存在安全风险");
            safetyHolder.titleText.setTextColor(0xFFF4001E);
            safetyHolder.subtitleText.setTextColor(0xFFF4001E);
        } else {
            safetyHolder.titleText.setText("已扫描");
            safetyHolder.subtitleText.setText("你的手机可安全使用");
            safetyHolder.titleText.setTextColor(0xFF4CAF50);
            safetyHolder.subtitleText.setTextColor(0xFF4CAF50);
        }
    }

    /**
     * Holds the summary row's clickable area, size label and clean button.
     */
    public static class SizeHolder extends RecyclerView.ViewHolder {
        public View container;
        public TextView sizeText;
        public AppCompatButton cleanButton;

        public SizeHolder(@NonNull View itemView) {
            super(itemView);
            cleanButton = itemView.findViewById(R.id.clean_now);
            container = itemView.findViewById(R.id.clean_area);
            sizeText = itemView.findViewById(R.id.total_size_text);
        }
    }

    public static class SafetyHolder extends RecyclerView.ViewHolder {
        public Button cleanButton;
        public TextView titleText;
        public TextView subtitleText;

        public SafetyHolder(@NonNull View itemView) {
            super(itemView);
            cleanButton = itemView.findViewById(R.id.clean);
            titleText = itemView.findViewById(R.id.title);
            subtitleText = itemView.findViewById(R.id.subtitle);
        }
    }

    public static class MemoryHolder extends RecyclerView.ViewHolder {
        public TextView percentText;
        public View barFill;
        public View barContainer;
        public View cleanArea;

        public MemoryHolder(@NonNull View itemView) {
            super(itemView);
            barContainer = itemView.findViewById(R.id.bar_container);
            percentText = itemView.findViewById(R.id.memory_usage_text);
            barFill = itemView.findViewById(R.id.bar_fill);
            cleanArea = itemView.findViewById(R.id.memory_clean_area);
        }

        /**
         * The static getters are equivalent to reading the public fields directly.
         */
        public static TextView getPercentText(MemoryHolder holder) {
            return holder.percentText;
        }

        public static View getBarContainer(MemoryHolder holder) {
            return holder.barContainer;
        }

        public static View getBarFill(MemoryHolder holder) {
            return holder.barFill;
        }
    }

    /**
     * Holds eight clickable tiles and eight matching size labels. bindStorageHolder sets each pair
     * from one scanner.
     */
    public static class StorageHolder extends RecyclerView.ViewHolder {
        public RelativeLayout photoItem;
        public RelativeLayout videoItem;
        public RelativeLayout audioItem;
        public RelativeLayout docItem;
        public RelativeLayout downloadItem;
        public RelativeLayout screenshotItem;
        public RelativeLayout bigFileItem;
        public RelativeLayout lowResItem;
        public TextView photoCountText;
        public TextView videoCountText;
        public TextView audioCountText;
        public TextView docCountText;
        public TextView downloadCountText;
        public TextView screenshotCountText;
        public TextView bigFileCountText;
        public TextView lowResCountText;


        public StorageHolder(@NonNull View itemView) {
            super(itemView);
            View parent = itemView.findViewById(R.id.clean_area);
            photoItem = itemView.findViewById(R.id.photo);
            videoItem = itemView.findViewById(R.id.video);
            docItem = itemView.findViewById(R.id.doc);
            audioItem = itemView.findViewById(R.id.audio);
            bigFileItem = itemView.findViewById(R.id.big_file);
            downloadItem = itemView.findViewById(R.id.download);
            lowResItem = itemView.findViewById(R.id.low_res);
            screenshotItem = itemView.findViewById(R.id.screenshot);

            photoCountText = itemView.findViewById(R.id.photo_count);
            videoCountText = itemView.findViewById(R.id.video_count);
            docCountText = itemView.findViewById(R.id.doc_count);
            audioCountText = itemView.findViewById(R.id.audio_count);
            bigFileCountText = itemView.findViewById(R.id.big_file_count);
            lowResCountText = itemView.findViewById(R.id.low_res_count);
            downloadCountText = itemView.findViewById(R.id.download_count);
            screenshotCountText = itemView.findViewById(R.id.screenshot_count);
        }
    }

    public static class FloatWindowHolder extends RecyclerView.ViewHolder {
        public Button actionButton;
        public View container;

        public FloatWindowHolder(@NonNull View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.clean_area);
            actionButton = itemView.findViewById(R.id.clean_btn);
        }

        public static Button getActionButton(FloatWindowHolder holder) {
            return holder.actionButton;
        }

        public static View getContainer(FloatWindowHolder holder) {
            return holder.container;
        }
    }

    /**
     * Holds three thumbnails with size labels, a status line and a clean button. QQHolder reuses
     * it, so both row layouts must define the same view ids.
     */
    public static class WeixinHolder extends RecyclerView.ViewHolder {
        public ImageView thumbOne;
        public ImageView thumbTwo;
        public ImageView thumbThree;
        public TextView countOneText;
        public TextView countTwoText;
        public TextView countThreeText;
        public TextView statusText;
        public Button cleanButton;

        public WeixinHolder(@NonNull View itemView) {
            super(itemView);
            View area = itemView.findViewById(R.id.clean_area);
            cleanButton = itemView.findViewById(R.id.clean_btn);
            thumbOne = itemView.findViewById(R.id.thumb_one);
            thumbTwo = itemView.findViewById(R.id.thumb_two);
            thumbThree = itemView.findViewById(R.id.thumb_three);
            countOneText = itemView.findViewById(R.id.count_one_text);
            countTwoText = itemView.findViewById(R.id.count_two_text);
            countThreeText = itemView.findViewById(R.id.count_three_text);
            statusText = itemView.findViewById(R.id.status_text);
            cleanButton = itemView.findViewById(R.id.clean_btn);
        }
    }

    /**
     * Adds nothing to WeixinHolder. It exists so onBindViewHolder can route QQ rows to
     * bindQQHolder by class.
     */
    public static class QQHolder extends WeixinHolder {

        public QQHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public static class VideoHolder extends RecyclerView.ViewHolder {
        public AppCompatButton cleanButton;
        public View container;
        public TextView sizeText;
        public TextView labelText;

        public VideoHolder(@NonNull View itemView) {
            super(itemView);
            cleanButton = itemView.findViewById(R.id.clean_now);
            container = itemView.findViewById(R.id.clean_area);
            sizeText = itemView.findViewById(R.id.total_size_text);
            labelText = itemView.findViewById(R.id.title);
        }
    }

    public static class ToolHolder extends RecyclerView.ViewHolder {
        public View container;
        public Button actionButton;

        public ToolHolder(@NonNull View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.clean_area);
            actionButton = itemView.findViewById(R.id.clean_btn);
        }

        public static View getContainer(ToolHolder holder) {
            return holder.container;
        }

        public static Button getActionButton(ToolHolder holder) {
            return holder.actionButton;
        }
    }

    public static class DuplicateHolder extends RecyclerView.ViewHolder {
        public AppCompatButton cleanButton;
        public View container;
        public TextView sizeText;
        public TextView labelText;

        public DuplicateHolder(@NonNull View itemView) {
            super(itemView);
            cleanButton = itemView.findViewById(R.id.clean_now);
            container = itemView.findViewById(R.id.clean_area);
            sizeText = itemView.findViewById(R.id.total_size_text);
            labelText = itemView.findViewById(R.id.title);
        }
    }

    /**
     * Its frame receives one of the pre-rendered ad views. bindAdHolder empties it on every bind.
     */
    public static class AdHolder extends RecyclerView.ViewHolder {
        public FrameLayout adContainer;

        public AdHolder(@NonNull View itemView) {
            super(itemView);
            adContainer = itemView.findViewById(R.id.ad_frame);
        }
    }

    public static class AppLockHolder extends RecyclerView.ViewHolder {
        public Button actionButton;

        public AppLockHolder(@NonNull View itemView) {
            super(itemView);
            actionButton = itemView.findViewById(R.id.clean_btn);
        }

        public static Button getActionButton(AppLockHolder holder) {
            return holder.actionButton;
        }
    }

    public static class RewardHolder extends RecyclerView.ViewHolder {

        public Button secondButton;
        public Button firstButton;

        public RewardHolder(@NonNull View itemView) {
            super(itemView);
            // firstButton comes from the "feedback" id and secondButton from the "ad" id.
            // bindRewardHolder gives the first the reward-ad action and the second the feedback
            // page.
            firstButton = itemView.findViewById(R.id.feedback);
            secondButton = itemView.findViewById(R.id.ad);
        }

        public static Button getSecondButton(RewardHolder holder) {
            return holder.secondButton;
        }

        public static Button getFirstButton(RewardHolder holder) {
            return holder.firstButton;
        }
    }

    /**
     * Turns ads off before buildItemList so the rebuilt list drops every ad row, then refreshes
     * the list. The ads are destroyed before feedAds is cleared, and downloadListeners is emptied
     * so earlier listeners fail isCurrent. Only reloadAd = true requests new ads; adLoaded stays
     * set, so the report is not sent again.
     */
    public void reload(boolean reloadAd) {
        adsEnabled = false;
        feedViews.clear();
        adAspectRatios.clear();
        downloadListeners.clear();
        for (TTNativeExpressAd ad : feedAds) {
            ad.destroy();
        }
        feedAds.clear();
        buildItemList();
        notifyDataSetChanged();
        if (reloadAd) {
            loadFeedAd();
        }
    }

    /**
     * Shows a centred, full-width dialog with a transparent background and 0.5 dimming, built from
     * clean_alert_dialog. The dialog is returned to callers only through the dialog field.
     */
    public final void showCleanDialog(Context context) {
        dialog = new AlertDialog.Builder(context).create();
        // show comes before setContentView because the AlertDialog installs its own content when
        // first shown. A layout set earlier would be replaced.
        dialog.show();
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setContentView(R.layout.clean_alert_dialog);
            window.setGravity(Gravity.CENTER);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            lp.dimAmount = 0.5f;
            window.setAttributes(lp);
            Button goButton = window.findViewById(R.id.clean_dialog_go);
            goButton.setOnClickListener(view -> {
                // The guide is shown only when AskAppLockActivity reports the permission missing
                // and DeviceChecker supports the device. The permission page below opens in every
                // case.
                if (!AskAppLockActivity.isPermissionGranted(context) && DeviceChecker.isSupported()) {
                    FloatingPermissionGuide.show(context);
                }
                // The flag is set before the permission page opens, whatever the user then chooses
                // there.
                HomeActivity.floatingPermissionRequested = true;
                FloatingWindowPermission.getInstance().open(context);
                dialog.dismiss();
            });
        }


    }

    /**
     * Requests a reward video sized to the screen, with the device id as user id, and shows it as
     * soon as it loads. Each call makes a new request; nothing is cached between clicks.
     */
    public final void loadRewardAd(String codeId, int orientation, Activity activity) {
        AdSlot adSlot = new AdSlot.Builder().setCodeId(codeId).setSupportDeepLink(true)
                .setExpressViewAcceptedSize(DisplayUtils.getScreenWidth(GlobalContext.getContext()), DisplayUtils.getScreenHeight(GlobalContext.getContext()))
                .setRewardName("金币").setRewardAmount(3)
                .setUserID(App.getInstance().getNormalInfo()._device_id).setMediaExtra("media_extra").setOrientation(orientation).build();

        rewardAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // A load failure is logged and sent as a "reward_ad" analytics event with reason
                // "tt:<codeId>:<message>". Any exception from the analytics call is caught so it
                // does not escape the ad callback.
                Log.e(tag, "Callback --> onError: " + code + ", " + String.valueOf(message));
                try {
                    Map<String, String> map = new HashMap<>();
                    map.put("type", "tt_error");
                    String error = "tt:" + codeId + ":" + message;
                    map.put("reason", error);
                    MobclickAgent.onEvent(GlobalContext.getContext(), "reward_ad", map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                Log.e(tag, "Callback --> onRewardVideoAdLoad");
                // The listeners are attached before showRewardVideoAd, so no show or download
                // callback is missed.
                rewardAd = ttRewardVideoAd;
                rewardAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        Log.d(tag, "Callback --> rewardVideoAd show");

                    }

                    @Override
                    public void onAdVideoBarClick() {
                        Log.d(tag, "Callback --> rewardVideoAd bar click");
                    }

                    @Override
                    public void onAdClose() {
                        Log.d(tag, "Callback --> rewardVideoAd close");
                    }

                    @Override
                    public void onVideoComplete() {
                        Log.d(tag, "Callback --> rewardVideoAd complete");
                    }

                    @Override
                    public void onVideoError() {
                        Log.e(tag, "Callback --> rewardVideoAd error");

                    }

                    @Override
                    public void onRewardVerify(boolean verified, int amount, String name) {

                    }

                    @Override
                    public void onSkippedVideo() {
                        Log.e(tag, "Callback --> rewardVideoAd has onSkippedVideo");
                    }
                });
                rewardAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        // onIdle resets the flag that the first active callback set. The other
                        // download callbacks only log.
                        rewardDownloading = false;
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadActive==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);

                        if (!rewardDownloading) {
                            rewardDownloading = true;
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadPaused===totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadFailed==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);

                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadFinished==totalBytes=" + totalBytes + ",fileName=" + fileName + ",appName=" + appName);

                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        Log.d("DML", "onInstalled==" + ",fileName=" + fileName + ",appName=" + appName);

                    }
                });
                // The ad is shown straight from the load callback on the Activity passed in, under
                // a custom scene tag.
                rewardAd.showRewardVideoAd(activity, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "reward_us");
                // The field is cleared right after showing, so rewardAd is only non-null inside
                // this callback. The ad stays reachable through the listeners registered on it.
                rewardAd = null;
            }

            @Override
            public void onRewardVideoCached() {
                Log.e(tag, "Callback --> onRewardVideoCached");
            }
        });
    }

}
