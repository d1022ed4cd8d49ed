/*
 * Runs the home screen's bottom bar. Each of the three tab positions posts a fragment class to
 * selectedTab. An observer then shows the fragment of that exact class, hides the other tab
 * fragments, and adds a new instance to the container when none exists yet. Fragments are added
 * only once and are afterwards toggled with show and hide, so each tab keeps its state. Every tab
 * click is also reported to EventTracker with a short tab name.
 */
package app.clean.list;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.renlavik.android.fila.R;
import com.renlavik.android.fila.core.FilaActivity;
import com.renlavik.android.fila.ui.newhome.CategoryActivity;

import app.base.AttachFragment;
import app.base.EventTracker;
import app.base.Presenter;
import app.base.PresenterFragment;
import app.ui.main.ToolsFragment;
import app.ui.video.VideoListFragment;

import me.ibrahimsn.lib.SmoothBottomBar;

/**
 * 首页
 */
public class MainPresenter extends Presenter<CategoryActivity, CacheFragment> {

    public FragmentManager fragmentManager;

    public SmoothBottomBar bottomBar;

    /**
     * Holds the class of the tab to show. postValue hands values to the main thread, and only the
     * latest pending value is delivered.
     */
    public MutableLiveData<Class> selectedTab = new MutableLiveData();

    public MainPresenter(FragmentManager manager) {
        fragmentManager = manager;
    }

    /**
     * On each tab value, the fragment whose class is exactly that type is shown. The other tab
     * fragments (AttachFragment and PresenterFragment instances) are hidden, and subclasses do not
     * count as a match.
     */
    public final void observeTab(FilaActivity activity) {
        selectedTab.observe(activity, new Observer<Class>() {
            @Override
            public void onChanged(Class type) {
                Fragment selected = null;
                for (Fragment item : fragmentManager.getFragments()) {
                    if (item.getClass() == type) {
                        selected = item;
                        // Each show or hide is its own commit. commitAllowingStateLoss avoids an
                        // exception when the activity has already saved its state.
                        fragmentManager.beginTransaction().show(item).commitAllowingStateLoss();
                    } else {
                        if (item instanceof AttachFragment || item instanceof PresenterFragment) {
                            fragmentManager.beginTransaction().hide(item).commitAllowingStateLoss();
                        }
                    }
                }
                // A class with no fragment yet gets a new instance in R.id.container. Any class
                // other than the three listed here adds nothing.
                if (selected == null) {
                    if (type == CacheFragment.class) {
                        fragmentManager.beginTransaction().add(R.id.container, CacheFragment.newInstance()).commitAllowingStateLoss();
                    } else if (type == ToolsFragment.class) {
                        fragmentManager.beginTransaction().add(R.id.container, ToolsFragment.create()).commitAllowingStateLoss();
                    } else if (type == VideoListFragment.class) {
                        fragmentManager.beginTransaction().add(R.id.container, VideoListFragment.create()).commitAllowingStateLoss();
                    }
                }
            }
        });
    }

    @Override
    public void onAttachActivity(CategoryActivity activity) {
        observeTab(activity);
        bottomBar = activity.findViewById(R.id.bottom_bar);
        // Position 0 maps to CacheFragment, 1 to VideoListFragment and 2 to ToolsFragment. Any
        // other position posts nothing but is still tracked, with an empty tab name.
        bottomBar.setOnItemSelectedListener(pos -> {
            String tabName = "";
            switch (pos) {
                case 0:
                    tabName = "index";
                    selectedTab.postValue(CacheFragment.class);
                    break;
                case 1:
                    tabName = "fall";
                    selectedTab.postValue(VideoListFragment.class);
                    break;
                case 2:
                    tabName = "self";
                    selectedTab.postValue(ToolsFragment.class);
                    break;
            }
            EventTracker.trackWithValue(EventTracker.mainTabEvent, EventTracker.tabClickKey, tabName);
        });
        // The explicit postValue below makes the cache tab appear on attach, whether or not
        // setActiveItem calls the listener.
        bottomBar.setActiveItem(0);
        selectedTab.postValue(CacheFragment.class);
    }

    @Override
    public void release() {

    }
}
