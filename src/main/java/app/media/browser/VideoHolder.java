/*
 * Holder shared by video and audio rows. It binds the cover, player, seek bar, center indicator,
 * control layout, and audio bar with its name text. The adapter stores the bound VFile in file so
 * the attach hook and page changes can load the cover and video, and rootView receives the top-bar
 * toggle click.
 */
package app.media.browser;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renlavik.android.fila.R;
import com.renlavik.android.fila.ui.media.ijk.IjkVideoView;
import com.renlavik.android.fila.virtual.VFile;
import com.xw.repo.BubbleSeekBar;

public class VideoHolder extends RecyclerView.ViewHolder {

    public ImageView coverView;
    public IjkVideoView player;
    public BubbleSeekBar seekBar;
    public ImageView indicatorView;
    public RelativeLayout controlLayout;
    public LinearLayout audioBar;
    public TextView nameText;

    /**
     * Set on bind; read by onViewAttachedToWindow for the cover and by page changes to reload or
     * resume playback.
     */
    public VFile file;
    public View rootView;

    public VideoHolder(@NonNull View itemView) {
        super(itemView);
        coverView = itemView.findViewById(R.id.image);
        player = itemView.findViewById(R.id.player);
        seekBar = itemView.findViewById(R.id.seekbar);
        indicatorView = itemView.findViewById(R.id.center_indicator);
        controlLayout = itemView.findViewById(R.id.control_layout);
        audioBar = itemView.findViewById(R.id.audio_bar);
        nameText = itemView.findViewById(R.id.tv_sound_filename);
        rootView = itemView.findViewById(R.id.root);
    }
}
