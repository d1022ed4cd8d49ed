/*
 * Shows a fixed list of eight cleaning rows whose content comes from static totals and file lists
 * in ScanResult. Because getItemViewType returns the position, each row has its own view type.
 * Positions 0 and 1 become size rows that open a result screen, 2 to 6 become category cards with
 * up to three file previews, and 7 is a help row. Category cards copy their list and labels into
 * CleanManager's static fields before opening the clean page, and size rows zero their ScanResult
 * total after showing it. The adapter therefore shares mutable static state with both classes.
 */
package app.clean.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renlavik.android.fila.R;
import com.renlavik.android.fila.weixin.WeixinHelpActivity;

import app.scan.CleanManager;
import app.scan.ScanResult;
import app.clean.helper.ImageLoader;
import app.clean.util.SizeFormatter;

public class CleanAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  /**
   * Returning the position makes every row its own view type. onCreateViewHolder can then pick a
   * layout per position, and RecyclerView only reuses a holder for the same position. This holds
   * only while the item count stays fixed.
   */
  @Override
  public int getItemViewType(int position) {
    return position;
  }

  @Override
  public int getItemCount() {
    // Eight rows, positions 0 to 7, match the branches in onCreateViewHolder and
    // bindGenericHolder. A position above 7 would get a GenericHolder that bindGenericHolder
    // leaves unfilled, so changing the count means editing both.
    return 8;
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
    // View types 0, 1 and 7 get their own layouts. Every other type, which here means 2 through 6,
    // shares the category layout and GenericHolder.
    if (viewType == 0) {
      return new CacheHolder(
          LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_clean_cache, viewGroup, false));
    } else if (viewType == 1) {
      return new IconCacheHolder(
          LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_clean_temp, viewGroup, false));
    } else if (viewType == 7) {
      return new HelpHolder(
              LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_clean_help, viewGroup, false));
    } else {
      return new GenericHolder(
          LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_clean_category, viewGroup, false));
    }
  }

  /**
   * Views for position 7: the row that opens help and a button that forwards to it; no size text,
   * since this row shows no scan result.
   */
  public static class HelpHolder extends RecyclerView.ViewHolder {
    public View row;
    public Button actionButton;

    public HelpHolder(@NonNull View itemView) {
      super(itemView);
      row = itemView.findViewById(R.id.row);
      actionButton = itemView.findViewById(R.id.action_button);
    }
  }

  /**
   * Views for position 0: the row, the text that shows ScanResult.cacheSize, and a button that
   * forwards to the row.
   */
  public static class CacheHolder extends RecyclerView.ViewHolder {
    public View row;
    public TextView sizeText;
    public Button actionButton;

    public CacheHolder(@NonNull View itemView) {
      super(itemView);
      row = itemView.findViewById(R.id.row);
      sizeText = itemView.findViewById(R.id.txt_size);
      actionButton = itemView.findViewById(R.id.action_button);
    }
  }

  /**
   * Views for position 1, shaped like CacheHolder but inflated from its own layout and bound to
   * ScanResult.iconCacheSize.
   */
  public static class IconCacheHolder extends RecyclerView.ViewHolder {
    public View row;
    public TextView sizeText;
    public Button actionButton;

    public IconCacheHolder(@NonNull View itemView) {
      super(itemView);
      row = itemView.findViewById(R.id.row);
      sizeText = itemView.findViewById(R.id.txt_size);
      actionButton = itemView.findViewById(R.id.action_button);
    }
  }

  /**
   * Views for positions 2 to 6: a title, subtitle and total, plus three preview slots, each with
   * an image, a name and a size. Slot 1 shows item 0 of the category list, slot 2 item 1 and slot
   * 3 item 2. As a non-static inner class, each holder keeps a reference to its adapter.
   */
  public class GenericHolder extends RecyclerView.ViewHolder {

    public View row;
    public Button actionButton;

    public ImageView thumb1;
    public ImageView thumb2;
    public ImageView thumb3;

    public TextView name1;
    public TextView name2;
    public TextView name3;

    public TextView size1;
    public TextView size2;
    public TextView size3;

    public TextView totalSize;
	  public TextView title;
	  public TextView subtitle;

	  /**
	   * Every view is looked up once here, so binding does no findViewById calls.
	   */
	  public GenericHolder(@NonNull View itemView) {
      super(itemView);
      row = itemView.findViewById(R.id.row);
      actionButton = itemView.findViewById(R.id.action_button);

      thumb1 = itemView.findViewById(R.id.thumb1);
      thumb2 = itemView.findViewById(R.id.thumb2);
      thumb3 = itemView.findViewById(R.id.thumb3);

      name1 = itemView.findViewById(R.id.name1);
      name2 = itemView.findViewById(R.id.name2);
      name3 = itemView.findViewById(R.id.name3);

      size1 = itemView.findViewById(R.id.size1);
      size2 = itemView.findViewById(R.id.size2);
      size3 = itemView.findViewById(R.id.size3);

      totalSize = itemView.findViewById(R.id.tv_totalsize);
      actionButton = itemView.findViewById(R.id.action_button);

      title = itemView.findViewById(R.id.title);
      subtitle = itemView.findViewById(R.id.subtitle);
    }

    /**
     * Accessors used by bindGenericHolder; they return the same views as the public fields.
     */
    public View getRowView() {
      return row;
    }

    public Button getActionButton() {
      return actionButton;
    }
  }

  /**
   * Opens the help screen from the row's own context. The button delegates to the row, so both
   * start the same activity.
   */
  public final void bindHelpHolder(HelpHolder holder) {
	  holder.row.setOnClickListener(v -> {
      Intent intent = new Intent(v.getContext(), WeixinHelpActivity.class);
      v.getContext().startActivity(intent);
    });

		holder.actionButton.setOnClickListener(v -> holder.row.performClick());

  }

  public final void bindCacheHolder(CacheHolder holder) {
	  holder.row.setOnClickListener(v -> {
      // The row context is cast to Activity, so this row must sit in a RecyclerView whose context
      // is an activity; otherwise the click throws ClassCastException.
      Activity activity = (Activity) v.getContext();
      // showResult receives the size before it is zeroed. The zero makes a later rebind show zero,
      // but the text already on screen is not changed by this click.
      CleanManager.showResult(activity, "微信缓存", ScanResult.cacheSize, false);
      ScanResult.cacheSize = 0;
    });

		holder.actionButton.setOnClickListener(v -> holder.row.performClick());

	  // The size text is read from the static total at bind time, so it reflects whatever
	  // ScanResult held when the row was last bound.
	  holder.sizeText.setText(SizeFormatter.formatSize(ScanResult.cacheSize));
  }

  /**
   * Same flow as bindCacheHolder, using ScanResult.iconCacheSize and its own title string.
   */
  public final void bindIconCacheHolder(IconCacheHolder holder) {
	  holder.row.setOnClickListener(v -> {
      Activity activity = (Activity) v.getContext();
      CleanManager.showResult(activity, "微信图标缓存", ScanResult.iconCacheSize, false);
      // Zeroed after showResult, for the same reason as in the cache row.
      ScanResult.iconCacheSize = 0;

    });

		holder.actionButton.setOnClickListener(v -> holder.row.performClick());

	  holder.sizeText.setText(SizeFormatter.formatSize(ScanResult.iconCacheSize));
  }

  /**
   * Dispatches by holder class rather than by position. GenericHolder is the fallback, so any
   * holder type added later must be checked before the final cast.
   */
  @Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {

    if (viewHolder instanceof CacheHolder) {
      bindCacheHolder((CacheHolder) viewHolder);
    } else if (viewHolder instanceof IconCacheHolder) {
      bindIconCacheHolder((IconCacheHolder) viewHolder);
    } else if (viewHolder instanceof HelpHolder) {
      bindHelpHolder((HelpHolder) viewHolder);
    } else {
      bindGenericHolder((GenericHolder) viewHolder, position);
    }
  }

	/**
	 * Fills one category card for positions 2 to 6. Every branch has the same shape and differs
	 * only in the ScanResult list and total it reads, the strings, and whether previews are fixed
	 * icons or file thumbnails. Any other position matches no branch and leaves the card
	 * untouched.
	 */
	public final void bindGenericHolder(GenericHolder holder, int position) {
    // Audio card: the total comes from ScanResult.audioSize, and all three preview images use the
    // audio icon whatever the list size.
    if (position == 2) {
      holder.title.setText("音频文件");
      holder.subtitle.setText("聊天中的音频文件，请选择清理");
      holder.totalSize.setText(SizeFormatter.formatSize(ScanResult.audioSize));
      holder.getRowView().setOnClickListener(v -> {

        // reset() runs first and the fields are assigned after it, so reset cannot overwrite the
        // list, path, count and label that openCleanPage then reads.
        CleanManager.reset();
        // Only the reference is assigned, so the clean page works on the same list object that
        // ScanResult holds.
        CleanManager.cleanFiles = ScanResult.audioFiles;
        CleanManager.currentPath = null;
        CleanManager.cleanCount = 119;
        CleanManager.largeFileLabel = "微信音频";
        CleanManager.openCleanPage(v.getContext());
      });

		// The button only forwards to the row's click, so both run the listener set just above.
		holder.getActionButton().setOnClickListener(v -> holder.getRowView().performClick());

	  // Each slot gets the placeholder color as its background before any image is loaded into it.
	  holder.thumb1.setBackgroundColor(holder.itemView.getResources().getColor(R.color.color_thumb_placeholder));
		holder.thumb2.setBackgroundColor(holder.itemView.getResources().getColor(R.color.color_thumb_placeholder));
		holder.thumb3.setBackgroundColor(holder.itemView.getResources().getColor(R.color.color_thumb_placeholder));

	  // All three slots get the same fixed drawable; none of them depends on how many audio files
	  // were found.
	  ImageLoader.loadDrawable(holder.getRowView().getContext(),
			  holder.itemView.getContext().getResources().getDrawable(R.mipmap.ic_clean_audio), R.color.color_thumb_placeholder,
			  holder.thumb1, true);
		ImageLoader.loadDrawable(holder.getRowView().getContext(),
				holder.itemView.getContext().getResources().getDrawable(R.mipmap.ic_clean_audio), R.color.color_thumb_placeholder,
				holder.thumb2, true);
		ImageLoader.loadDrawable(holder.getRowView().getContext(),
				holder.itemView.getContext().getResources().getDrawable(R.mipmap.ic_clean_audio), R.color.color_thumb_placeholder,
				holder.thumb3, true);

	  // Names and sizes fill from index 2 down to 0, and a slot whose index is past the end of the
	  // list is blanked. With two files, slot 3 is cleared, slot 2 shows item 1 and slot 1 shows
	  // item 0; with none, all three are empty. Blanking keeps a rebound holder from showing text
	  // left over from an earlier, longer list.
	  if (ScanResult.audioFiles.size() >= 3) {
				holder.name3.setText(ScanResult.audioFiles.get(2).mShortName);
				holder.size3.setText(SizeFormatter.formatSize(ScanResult.audioFiles.get(2).mSize));
			} else {
				holder.name3.setText("");
        holder.size3.setText("");
			}

	  // Slot 2 needs at least two items, because it reads index 1.
	  if (ScanResult.audioFiles.size() >= 2) {
        holder.name2.setText(ScanResult.audioFiles.get(1).mShortName);
        holder.size2.setText(SizeFormatter.formatSize(ScanResult.audioFiles.get(1).mSize));
      } else {
        holder.name2.setText("");
        holder.size2.setText("");
      }

	  // Slot 1 needs only one item; an empty list blanks it as well.
	  if (ScanResult.audioFiles.size() >= 1) {
        holder.name1.setText(ScanResult.audioFiles.get(0).mShortName);
        holder.size1.setText(SizeFormatter.formatSize(ScanResult.audioFiles.get(0).mSize));
      } else {
        holder.name1.setText("");
        holder.size1.setText("");
      }

    } else if (position == 3) {
      // Voice card: same flow as the audio card, reading voiceFiles and voiceSize, with the voice
      // icon in all three slots.
      holder.title.setText("聊天语音");
      holder.subtitle.setText("聊天中的语音文件，请选择清理");
      holder.totalSize.setText(SizeFormatter.formatSize(ScanResult.voiceSize));
      // Hands voiceFiles to CleanManager with the voice label, using the same reset-then-assign
      // order as the audio card.
      holder.getRowView().setOnClickListener(v -> {

        CleanManager.reset();
        CleanManager.cleanFiles = ScanResult.voiceFiles;
        CleanManager.currentPath = null;
        CleanManager.cleanCount = 119;
        CleanManager.largeFileLabel = "微信语音";
        CleanManager.openCleanPage(v.getContext());
      });

		// Forwards to the row's click, as in every card.
		holder.getActionButton().setOnClickListener(v -> holder.getRowView().performClick());

	  holder.thumb1.setBackgroundColor(holder.itemView.getResources().getColor(R.color.color_thumb_placeholder));
		holder.thumb2.setBackgroundColor(holder.itemView.getResources().getColor(R.color.color_thumb_placeholder));
		holder.thumb3.setBackgroundColor(holder.itemView.getResources().getColor(R.color.color_thumb_placeholder));

	  // Fixed voice icon in each slot, independent of the list size.
	  ImageLoader.loadDrawable(holder.getRowView().getContext(),
			  holder.itemView.getContext().getResources().getDrawable(R.mipmap.ic_clean_voice), R.color.color_thumb_placeholder,
			  holder.thumb1, true);
		ImageLoader.loadDrawable(holder.getRowView().getContext(),
				holder.itemView.getContext().getResources().getDrawable(R.mipmap.ic_clean_voice), R.color.color_thumb_placeholder,
				holder.thumb2, true);
		ImageLoader.loadDrawable(holder.getRowView().getContext(),
				holder.itemView.getContext().getResources().getDrawable(R.mipmap.ic_clean_voice), R.color.color_thumb_placeholder,
				holder.thumb3, true);

	  // Same slot rule as the audio card: index 2 fills slot 3 only when voiceFiles has three or
	  // more items.
	  if (ScanResult.voiceFiles.size() >= 3) {
        holder.name3.setText(ScanResult.voiceFiles.get(2).mShortName);
        holder.size3.setText(SizeFormatter.formatSize(ScanResult.voiceFiles.get(2).mSize));
      } else {
        holder.name3.setText("");
        holder.size3.setText("");
      }

	  if (ScanResult.voiceFiles.size() >= 2) {
        holder.name2.setText(ScanResult.voiceFiles.get(1).mShortName);
        holder.size2.setText(SizeFormatter.formatSize(ScanResult.voiceFiles.get(1).mSize));
      } else {
        holder.name2.setText("");
        holder.size2.setText("");
      }

	  if (ScanResult.voiceFiles.size() >= 1) {
        holder.name1.setText(ScanResult.voiceFiles.get(0).mShortName);
        holder.size1.setText(SizeFormatter.formatSize(ScanResult.voiceFiles.get(0).mSize));
      } else {
        holder.name1.setText("");
        holder.size1.setText("");
      }

    } else if (position == 4) {
      // Video card: unlike audio and voice, each slot shows a rounded thumbnail loaded from the
      // file's realPath when that item exists, and the placeholder drawable otherwise.
      holder.title.setText("微信视频");
      holder.subtitle.setText("聊天中的视频文件，请选择清理");
      holder.totalSize.setText(SizeFormatter.formatSize(ScanResult.videoSize));
      // Hands videoFiles to CleanManager. All four fields are still set after reset(), so the
      // order among them does not change what the clean page reads.
      holder.getRowView().setOnClickListener(v -> {
        CleanManager.reset();
        CleanManager.cleanFiles = ScanResult.videoFiles;
        CleanManager.cleanCount = 119;
        CleanManager.currentPath = null;
        CleanManager.largeFileLabel = "微信视频";
        CleanManager.openCleanPage(v.getContext());
      });

		holder.getActionButton().setOnClickListener(v -> holder.getRowView().performClick());

	  holder.thumb1.setBackgroundColor(holder.itemView.getResources().getColor(R.color.color_thumb_placeholder));
		holder.thumb2.setBackgroundColor(holder.itemView.getResources().getColor(R.color.color_thumb_placeholder));
		holder.thumb3.setBackgroundColor(holder.itemView.getResources().getColor(R.color.color_thumb_placeholder));

	  // Thumbnail slots follow the same index-to-slot rule as the names. With one video, slot 1
	  // loads videoFiles.get(0).realPath, and slots 2 and 3 get the placeholder drawable.
	  if (ScanResult.videoFiles.size() >= 3) {
        ImageLoader.loadRoundedThumb(holder.getActionButton().getContext(),
				        ScanResult.videoFiles.get(2).realPath, R.color.color_thumb_placeholder,
                holder.thumb3, true);
      } else {
        ImageLoader.loadDrawable(holder.getRowView().getContext(),
				        holder.itemView.getContext().getResources().getDrawable(R.mipmap.ic_clean_placeholder), R.color.color_thumb_placeholder,
                holder.thumb3, true);
      }

	  // Slot 2 loads item 1 only when at least two videos exist.
	  if (ScanResult.videoFiles.size() >= 2) {
        ImageLoader.loadRoundedThumb(holder.getActionButton().getContext(),
				        ScanResult.videoFiles.get(1).realPath, R.color.color_thumb_placeholder,
                holder.thumb2, true);
      } else {
        ImageLoader.loadDrawable(holder.getRowView().getContext(),
				        holder.itemView.getContext().getResources().getDrawable(R.mipmap.ic_clean_placeholder) , R.color.color_thumb_placeholder,
                holder.thumb2, true);
      }

	  // Slot 1 falls back to the placeholder only when videoFiles is empty.
	  if (ScanResult.videoFiles.size() >= 1) {
        ImageLoader.loadRoundedThumb(holder.getActionButton().getContext(),
				        ScanResult.videoFiles.get(0).realPath, R.color.color_thumb_placeholder,
                holder.thumb1, true);
      } else {
        ImageLoader.loadDrawable(holder.getRowView().getContext(),
				        holder.itemView.getContext().getResources().getDrawable(R.mipmap.ic_clean_placeholder), R.color.color_thumb_placeholder,
                holder.thumb1, true);
      }

	  // Names and sizes use the same rule as the thumbnails above, blanking slots beyond the end
	  // of the list.
	  if (ScanResult.videoFiles.size() >= 3) {
        holder.name3.setText(ScanResult.videoFiles.get(2).mShortName);
        holder.size3.setText(SizeFormatter.formatSize(ScanResult.videoFiles.get(2).mSize));
      } else {
        holder.name3.setText("");
        holder.size3.setText("");
      }

	  if (ScanResult.videoFiles.size() >= 2) {
        holder.name2.setText(ScanResult.videoFiles.get(1).mShortName);
        holder.size2.setText(SizeFormatter.formatSize(ScanResult.videoFiles.get(1).mSize));
      } else {
        holder.name2.setText("");
        holder.size2.setText("");
      }

	  if (ScanResult.videoFiles.size() >= 1) {
        holder.name1.setText(ScanResult.videoFiles.get(0).mShortName);
        holder.size1.setText(SizeFormatter.formatSize(ScanResult.videoFiles.get(0).mSize));
      } else {
        holder.name1.setText("");
        holder.size1.setText("");
      }

    } else if (position == 5) {
      // Image card: same thumbnail and text logic as the video card, reading imageFiles and
      // imageSize.
      holder.title.setText("微信图片");
      holder.subtitle.setText("聊天中的图片文件，请选择清理");
      holder.totalSize.setText(SizeFormatter.formatSize(ScanResult.imageSize));
      // Hands imageFiles to CleanManager with the image label, after reset() as in the other
      // cards.
      holder.getRowView().setOnClickListener(v -> {
        CleanManager.reset();
        CleanManager.cleanFiles = ScanResult.imageFiles;
        CleanManager.currentPath = null;
        CleanManager.cleanCount = 119;
        CleanManager.largeFileLabel = "微信图片";
        CleanManager.openCleanPage(v.getContext());
      });

		holder.getActionButton().setOnClickListener(v -> holder.getRowView().performClick());

	  holder.thumb1.setBackgroundColor(holder.itemView.getResources().getColor(R.color.color_thumb_placeholder));
		holder.thumb2.setBackgroundColor(holder.itemView.getResources().getColor(R.color.color_thumb_placeholder));
		holder.thumb3.setBackgroundColor(holder.itemView.getResources().getColor(R.color.color_thumb_placeholder));

	  // Only the first three images are previewed. Later items still reach the clean page through
	  // cleanFiles, which holds the whole list.
	  if (ScanResult.imageFiles.size() >= 3) {
        ImageLoader.loadRoundedThumb(holder.getActionButton().getContext(),
				        ScanResult.imageFiles.get(2).realPath, R.color.color_thumb_placeholder,
                holder.thumb3, true);
      } else {
        ImageLoader.loadDrawable(holder.getRowView().getContext(),
				        holder.itemView.getContext().getResources().getDrawable(R.mipmap.ic_clean_placeholder) , R.color.color_thumb_placeholder,
                holder.thumb3, true);
      }

	  if (ScanResult.imageFiles.size() >= 2) {
        ImageLoader.loadRoundedThumb(holder.getActionButton().getContext(),
				        ScanResult.imageFiles.get(1).realPath, R.color.color_thumb_placeholder,
                holder.thumb2, true);
      } else {
        ImageLoader.loadDrawable(holder.getRowView().getContext(),
				        holder.itemView.getContext().getResources().getDrawable(R.mipmap.ic_clean_placeholder) , R.color.color_thumb_placeholder,
                holder.thumb2, true);
      }

	  if (ScanResult.imageFiles.size() >= 1) {
        ImageLoader.loadRoundedThumb(holder.getActionButton().getContext(),
				        ScanResult.imageFiles.get(0).realPath, R.color.color_thumb_placeholder,
                holder.thumb1, true);
      } else {
        ImageLoader.loadDrawable(holder.getRowView().getContext(),
				        holder.itemView.getContext().getResources().getDrawable(R.mipmap.ic_clean_placeholder), R.color.color_thumb_placeholder,
                holder.thumb1, true);
      }

	  // Text slots blank any index past the end of imageFiles, matching the thumbnail fallback
	  // above.
	  if (ScanResult.imageFiles.size() >= 3) {
        holder.name3.setText(ScanResult.imageFiles.get(2).mShortName);
        holder.size3.setText(SizeFormatter.formatSize(ScanResult.imageFiles.get(2).mSize));
      } else {
        holder.name3.setText("");
        holder.size3.setText("");
      }

	  if (ScanResult.imageFiles.size() >= 2) {
        holder.name2.setText(ScanResult.imageFiles.get(1).mShortName);
        holder.size2.setText(SizeFormatter.formatSize(ScanResult.imageFiles.get(1).mSize));
      } else {
        holder.name2.setText("");
        holder.size2.setText("");
      }

	  if (ScanResult.imageFiles.size() >= 1) {
        holder.name1.setText(ScanResult.imageFiles.get(0).mShortName);
        holder.size1.setText(SizeFormatter.formatSize(ScanResult.imageFiles.get(0).mSize));
      } else {
        holder.name1.setText("");
        holder.size1.setText("");
      }

    } else if (position == 6) {
      // Saved-files card: a fixed saved icon in every slot, as in the audio card, reading
      // favoriteFiles and favoriteSize. Its subtitle asks the user to clean with care.
      holder.title.setText("微信保存");
      holder.subtitle.setText("微信保存的文件，请谨慎清理");
      holder.totalSize.setText(SizeFormatter.formatSize(ScanResult.favoriteSize));
      // Hands favoriteFiles to CleanManager with the saved label, after reset().
      holder.getRowView().setOnClickListener(v -> {
        CleanManager.reset();
        CleanManager.cleanFiles = ScanResult.favoriteFiles;
        CleanManager.currentPath = null;
        CleanManager.cleanCount = 119;
        CleanManager.largeFileLabel = "微信保存";
        CleanManager.openCleanPage(v.getContext());
      });

		holder.getActionButton().setOnClickListener(v -> holder.getRowView().performClick());

	  holder.thumb1.setBackgroundColor(holder.itemView.getResources().getColor(R.color.color_thumb_placeholder));
		holder.thumb2.setBackgroundColor(holder.itemView.getResources().getColor(R.color.color_thumb_placeholder));
		holder.thumb3.setBackgroundColor(holder.itemView.getResources().getColor(R.color.color_thumb_placeholder));

	  // The saved icon is shown in all three slots whatever the list size.
	  ImageLoader.loadDrawable(holder.getRowView().getContext(),
			  holder.itemView.getContext().getResources().getDrawable(R.mipmap.ic_clean_saved), R.color.color_thumb_placeholder,
			  holder.thumb1, true);
		ImageLoader.loadDrawable(holder.getRowView().getContext(),
				holder.itemView.getContext().getResources().getDrawable(R.mipmap.ic_clean_saved), R.color.color_thumb_placeholder,
				holder.thumb2, true);
		ImageLoader.loadDrawable(holder.getRowView().getContext(),
				holder.itemView.getContext().getResources().getDrawable(R.mipmap.ic_clean_saved), R.color.color_thumb_placeholder,
				holder.thumb3, true);

	  // Same slot rule as the other cards: with an empty favoriteFiles, all three names and sizes
	  // are blanked.
	  if (ScanResult.favoriteFiles.size() >= 3) {
        holder.name3.setText(ScanResult.favoriteFiles.get(2).mShortName);
        holder.size3.setText(SizeFormatter.formatSize(ScanResult.favoriteFiles.get(2).mSize));
      } else {
        holder.name3.setText("");
        holder.size3.setText("");
      }

	  if (ScanResult.favoriteFiles.size() >= 2) {
        holder.name2.setText(ScanResult.favoriteFiles.get(1).mShortName);
        holder.size2.setText(SizeFormatter.formatSize(ScanResult.favoriteFiles.get(1).mSize));
      } else {
        holder.name2.setText("");
        holder.size2.setText("");
      }

	  if (ScanResult.favoriteFiles.size() >= 1) {
        holder.name1.setText(ScanResult.favoriteFiles.get(0).mShortName);
        holder.size1.setText(SizeFormatter.formatSize(ScanResult.favoriteFiles.get(0).mSize));
      } else {
        holder.name1.setText("");
        holder.size1.setText("");
      }
    }
  }
}
