/*
 * Builds the four-tab main screen. It adds custom tab views to a TabLayout and connects a
 * ViewPager whose adapter creates each tab's fragment on first request and caches it by position.
 * Tabs and pages stay in step in both directions. Selecting the first tab colours the status bar
 * with colorAccent; any other tab posts a ResultEvent and restores the default status bar. The
 * constructor must supply the Activity and FragmentManager, because onAttached builds everything
 * from them.
 */
package app.ui.main;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.MutableLiveData;
import androidx.viewpager.widget.ViewPager;

import app.attach.AttachCallback;
import app.cleaner.ui.ToolsHomeFactory;
import app.clean.list.CacheFragment;
import app.clean.util.Logger;
import app.model.ResultEvent;
import app.ui.video.VideoListFragment;
import app.uikit.statusbar.StatusBarUtil;

import com.google.android.material.tabs.TabLayout;
import com.renlavik.android.fila.R;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class MainTabsPage extends AttachCallback {

    /**
     * The adapter stays null until setupTabs runs, which is why resetPages checks it before use.
     */
    public TabPagerAdapter pagerAdapter;
    public FragmentManager fragmentManager;

    public Activity activity;

    /**
     * The activity is kept because it is needed later to inflate tab views and to set the status
     * bar colour.
     */
    public MainTabsPage(Activity activity, FragmentManager fragmentManager) {
        new MutableLiveData<>();
        this.fragmentManager = fragmentManager;
        this.activity = activity;
    }


    @Override
    public void onAttached(@NonNull View rootView) {
        setupTabs(fragmentManager, rootView);
    }

    @Override
    public void onDetached(@NonNull View rootView) {
    }


    /**
     * Only fragments already created and cached can be refreshed. The loop calls refreshContent on
     * the first CacheFragment it meets and then stops. With no adapter or an empty cache, the
     * method does nothing.
     */
    public void resetPages() {
        if (pagerAdapter != null && pagerAdapter.fragments != null
                && pagerAdapter.fragments.size() > 0) {
            for (Map.Entry<Integer, Fragment> entry : pagerAdapter.fragments.entrySet()) {
                if (entry.getValue() instanceof CacheFragment) {
                    ((CacheFragment) entry.getValue()).refreshContent();
                    break;
                }
            }
        }
    }

    /**
     * Inflates custom_tab with no parent and fills its label and icon; the icon resources are
     * selectors, so the tab's selected state chooses which image is shown.
     */
    public final View createTabView(String text, int iconRes) {
        View v = LayoutInflater.from(activity).inflate(R.layout.custom_tab, null);
        TextView tv = (TextView) v.findViewById(R.id.tv_tab_text);
        tv.setText(text);
        ImageView img = (ImageView) v.findViewById(R.id.ic_tab_image);
        img.setImageResource(iconRes);
        return v;
    }


    /**
     * The order in which tabs are added must match the cases in TabPagerAdapter.getFragment: 0 清理
     * → CacheFragment, 1 高级功能 → ToolsHomeFactory, 2 视频 → VideoListFragment, 3 我的 → ToolsFragment.
     */
    public final void setupTabs(FragmentManager fm, View rootView) {
        TabLayout tabLayout = (TabLayout) rootView.findViewById(R.id.tab_layout);
        /**Adding tabs**/
        TabLayout.Tab tabCleanAd = tabLayout.newTab();
        tabCleanAd.setCustomView(createTabView("清理", R.drawable.icon_cache_selector));
        tabLayout.addTab(tabCleanAd);


        TabLayout.Tab tabTools = tabLayout.newTab();
        tabTools.setCustomView(createTabView("高级功能", R.drawable.icon_tools_selector));
        tabLayout.addTab(tabTools);


        TabLayout.Tab tabCam = tabLayout.newTab();
        tabCam.setCustomView(createTabView("视频", R.drawable.icon_video_selector));
        tabLayout.addTab(tabCam);


        TabLayout.Tab tabAb = tabLayout.newTab();
        tabAb.setCustomView(createTabView("我的", R.drawable.icon_aboat_selector));
        tabLayout.addTab(tabAb);


        final ViewPager pager = (ViewPager) rootView.findViewById(R.id.pager);
        // With four pages, a limit of 4 keeps every page's fragment alive while it is off screen,
        // so switching tabs does not recreate them.
        pager.setOffscreenPageLimit(4);
        // The tabs must be added before this line, because the page count comes from
        // getTabCount(), which is 4 here.
        pagerAdapter = new TabPagerAdapter(fm, tabLayout.getTabCount());
        pager.setAdapter(pagerAdapter);

        // Swiping the pager moves the tab indicator through this listener; the
        // OnTabSelectedListener below handles the other direction, where a tab tap moves the
        // pager.
        TabLayout.TabLayoutOnPageChangeListener pageChangeListener = new TabLayout.TabLayoutOnPageChangeListener(tabLayout);
        pager.addOnPageChangeListener(pageChangeListener);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Logger.logDebugDefault("onTabSelected = " + tab.getPosition());
                pager.setCurrentItem(tab.getPosition());
                // Position 0 is the clean tab. Selecting it, for example, colours the status bar
                // with colorAccent, while positions 1 to 3 take the else branch.
                if (tab.getPosition() == 0) {
                    StatusBarUtil.setColor(MainTabsPage.this.activity, MainTabsPage.this.activity.getResources().getColor(R.color.colorAccent), 0);
                } else {
                    // A ResultEvent goes out on every selection of tabs 1 to 3, including each
                    // time the user returns to one of them.
                    EventBus.getDefault().post(new ResultEvent());
                    StatusBarUtil.setDefault(MainTabsPage.this.activity);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        //默认当前页是0
        pager.setCurrentItem(0);
    }


    /**
     * Creates fragments lazily and keeps them in its own map, so each position produces at most
     * one instance through this adapter.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {

        public int count;

        /**
         * Maps pager position to its fragment; resetPages also reads this map.
         */
        public HashMap<Integer, Fragment> fragments = new HashMap<>();

        public TabPagerAdapter(FragmentManager fm, int count) {
            super(fm);
            this.count = count;
        }


        /**
         * On a cache miss, the switch builds the fragment for the position and stores it, so a
         * second call for the same position returns the cached instance.
         */
        public final Fragment getFragment(int position) {
            Fragment fragment = fragments.get(position);
            if (fragment == null) {
                switch (position) {
                    case 0:
                        fragment = CacheFragment.newInstance();
                        Log.i("fragment", "fragment1");
                        break;
                    case 1:
                        fragment = ToolsHomeFactory.newInstance();
                        Log.i("fragment", "fragment2");
                        break;
                    case 2:
                        fragment = VideoListFragment.create();
                        Log.i("fragment", "fragment3");
                        break;
                    case 3:
                        fragment = ToolsFragment.create();
                        Log.i("fragment", "fragment4");
                        break;
                }
                fragments.put(position, fragment);

            }
            return fragment;
        }

        /**
         * The count is fixed when the adapter is built, from the number of tabs.
         */
        @Override
        public int getCount() {
            return count;
        }

        @Override
        public Fragment getItem(int position) {
            return getFragment(position);
        }

    }
}
