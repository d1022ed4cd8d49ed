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
import app.clean.util.Logger2;
import app.model.ResultEvent;
import app.ui.video.VideoListFragment;
import app.uikit.statusbar.StatusBarUtil;

import com.google.android.material.tabs.TabLayout;
import com.renlavik.android.fila.R;

import f.a.a.c_2;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds four tabs and their pager. The tab order must match the position switch in
 * TabPagerAdapter.getFragment.
 */
public class MainTabsPage extends AttachCallback {

    public TabPagerAdapter pagerAdapter;
    public FragmentManager fragmentManager;

    public Activity activity;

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
     * Refreshes only the first CacheFragment found. Does nothing before setupTabs has run or
     * before any page was created.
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
     * Inflates one tab with the given label and image resource.
     */
    public final View createTabView(String text, int textId) {
        View v = LayoutInflater.from(activity).inflate(R.layout.custom_tab, null);
        TextView tv = (TextView) v.findViewById(R.id.tv_tab_text);
        tv.setText(text);
        ImageView img = (ImageView) v.findViewById(R.id.ic_tab_image);
        img.setImageResource(textId);
        return v;
    }


    /**
     * Tabs are added in the order 0 to 3. Those positions drive both getFragment and the selection
     * listener.
     */
    public final void setupTabs(FragmentManager fm, View rootView) {
        TabLayout tabLayout = (TabLayout) rootView.findViewById(R.id.tab_layout);
        /**Adding tabs**/
        TabLayout.g_2 tabCleanAd = tabLayout.e();
        tabCleanAd.a(createTabView("清理", R.drawable.icon_cache_selector));
        tabLayout.a(tabCleanAd);


        TabLayout.g_2 tabTools = tabLayout.e();
        tabTools.a(createTabView("高级功能", R.drawable.icon_tools_selector));
        tabLayout.a(tabTools);


        TabLayout.g_2 tabCam = tabLayout.e();
        tabCam.a(createTabView("视频", R.drawable.icon_video_selector));
        tabLayout.a(tabCam);


        TabLayout.g_2 tabAb = tabLayout.e();
        tabAb.a(createTabView("我的", R.drawable.icon_aboat_selector));
        tabLayout.a(tabAb);


        final ViewPager pager = (ViewPager) rootView.findViewById(R.id.pager);
        // With four tabs, a limit of 4 keeps every created page alive while switching.
        pager.setOffscreenPageLimit(4);
        // The page count follows the tab count, so a new tab also needs a case in getFragment.
        pagerAdapter = new TabPagerAdapter(fm, tabLayout.getTabCount());
        pager.setAdapter(pagerAdapter);

        // Keeps the selected tab in step with swipes.
        TabLayout.h_2 pageChangeListener = new TabLayout.h_2(tabLayout);
        pager.addOnPageChangeListener(pageChangeListener);
        tabLayout.a(new TabLayout.d_2() {
            @Override
            public void b(TabLayout.g_2 tab) {
                Logger2.logDebugDefault("onTabSelected = " + tab.c());
                pager.setCurrentItem(tab.c());
                // Position 0 tints the status bar. Every other tab posts a ResultEvent and
                // restores the default bar.
                if (tab.c() == 0) {
                    StatusBarUtil.setColor(MainTabsPage.this.activity, MainTabsPage.this.activity.getResources().getColor(R.color.colorAccent), 0);
                } else {
                    c_2.b().a(new ResultEvent());
                    StatusBarUtil.setDefault(MainTabsPage.this.activity);
                }
            }

            @Override
            public void a(TabLayout.g_2 tab) {

            }

            @Override
            public void c(TabLayout.g_2 tab) {

            }
        });

        //默认当前页是0
        pager.setCurrentItem(0);
    }


    public class TabPagerAdapter extends FragmentPagerAdapter {

        public int count;

        /**
         * Fragments cached by position, so a repeated getItem call returns the same instance
         * instead of a new one.
         */
        public HashMap<Integer, Fragment> fragments = new HashMap<>();

        public TabPagerAdapter(FragmentManager fm, int count) {
            super(fm);
            this.count = count;
        }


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
                // A position outside 0 to 3 caches and returns null.
                fragments.put(position, fragment);

            }
            return fragment;
        }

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
