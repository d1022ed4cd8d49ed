/*
 * One page of the image preview pager: the path arrives in the "file_path" argument, and once the
 * view exists the file is shown through Glide in a plain ImageView when it is a GIF, or otherwise
 * in a SubsamplingScaleImageView with its EXIF rotation applied. Tapping either view asks the
 * hosting PhotoFeedActivity to toggle its bars. Page start and end are reported to the analytics
 * agent on resume and pause.
 */
package app.ui.preview;

import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.renlavik.android.fila.R;
import com.renlavik.android.fila.ui.media.PhotoFeedActivity;
import com.umeng.analytics.MobclickAgent;

import app.clean.helper.ImageLoader;
import app.util.FileTypeUtil;

import com.bumptech.glide.Glide;

import java.io.File;

public class PreviewFragment extends Fragment {
    public File file;

    public SubsamplingScaleImageView subsamplingImage;
    public ImageView plainImage;

    /**
     * The path is passed in the arguments Bundle, so a fragment the system recreates gets the same
     * path back.
     */
    public static PreviewFragment newInstance(Bundle args) {
        PreviewFragment fragment = new PreviewFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();

        // An empty or absent path leaves file null.
        if (args != null && !TextUtils.isEmpty(args.getString("file_path"))) {
            file = new File(args.getString("file_path"));
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.view_image_preview, container, false);
    }

    @Override
    public void onDestroyView() {
        // Releases the scale view's decoded image resources before the view goes away; this also
        // runs on GIF pages, where the scale view was hidden and given no image.
        subsamplingImage.recycle();
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(PreviewFragment.class.getName());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(PreviewFragment.class.getName());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        subsamplingImage = view.findViewById(R.id.sub_scale_image);
        plainImage = view.findViewById(R.id.image_view);

        // GIFs are loaded with Glide into the plain ImageView; the two views swap visibility so
        // only one is shown.
        if (FileTypeUtil.isGif(file.getAbsolutePath())) {
            subsamplingImage.setVisibility(View.GONE);
            plainImage.setVisibility(View.VISIBLE);

            Glide.with(view.getContext())
                    .load(file)
                    .into(plainImage);

            // The cast requires the host to be PhotoFeedActivity; any other host throws
            // ClassCastException on tap.
            plainImage.setOnClickListener(v -> ((PhotoFeedActivity) v.getContext()).toggleBars());
        } else {
            subsamplingImage.setVisibility(View.VISIBLE);
            plainImage.setVisibility(View.GONE);

            // The orientation is set before the image, so the first render already uses the
            // rotation read from the file.
            subsamplingImage.setOrientation(ImageLoader.getExifRotation(file, view.getContext()));
            subsamplingImage.setImage(ImageSource.uri(Uri.fromFile(file))
            );

            subsamplingImage.setOnClickListener(v -> ((PhotoFeedActivity) v.getContext()).toggleBars());

            // Both callbacks are empty, so pans and zooms trigger no action.
            subsamplingImage.setOnStateChangedListener(new SubsamplingScaleImageView.OnStateChangedListener() {
                @Override
                public void onCenterChanged(PointF newCenter, int origin) {

                }

                @Override
                public void onScaleChanged(float newScale, int origin) {

                }
            });
        }
    }
}
