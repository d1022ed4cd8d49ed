/*
 * Fragment shell for the video tab. It supplies the fragment_main_video layout and a new
 * VideoListPage as presenter to AttachFragment. create returns it with an empty argument Bundle,
 * which is what MainTabsPage requests for position 2.
 */
package app.ui.video;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.base.AttachFragment;

import com.renlavik.android.fila.R;

public class VideoListFragment extends AttachFragment<VideoListPage> {

    public static Fragment create() {
        Fragment fragment = new VideoListFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_main_video;
    }

    @Override
    public VideoListPage createPresenter() {
        return new VideoListPage();
    }
}
