/*
 * Connects a ViewPager of preview pages to the file list in PreviewViewModel and to a toolbar
 * binder that this class creates. On attach it builds the adapter, starts observing the view model
 * and keeps the toolbar's current path in step with the selected page. Each new file list replaces
 * the adapter's list and jumps to the page whose path equals initialPath, or to page 0 if none
 * matches. After a confirmed delete the toolbar calls closeOrAdvance, which drops the current page
 * or finishes the activity when it was the last one.
 */
package app.ui.preview;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.renlavik.android.fila.R;
import com.renlavik.android.fila.core.App;
import com.renlavik.android.yu.act.CoreActivity;

import app.attach.AttachCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PreviewPagerBinder extends AttachCallback {
    public PreviewViewModel viewModel;
    public PreviewToolbarBinder actions;
    public PreviewPagerAdapter adapter;
    public ViewPager pager;
    /**
     * Path the pager opens on when a file list arrives; it is compared with each File's absolute
     * path.
     */
    public String initialPath;

    public PreviewPagerBinder(PreviewViewModel viewModel, String initialPath) {
        this.initialPath = initialPath;
        this.viewModel = viewModel;
        this.actions = new PreviewToolbarBinder(this);
    }

    @Override
    public void onAttached(@NonNull View view) {
        // The toolbar is bound first, so its views exist before a page selection or a file list
        // sets its title.
        this.actions.onAttached(view);
        adapter = new PreviewPagerAdapter(((CoreActivity) view.getContext()).getSupportFragmentManager());
        pager = view.findViewById(R.id.view_pager);

        // Observation starts before the adapter is set; each list is applied in a runnable posted
        // to the main handler, which runs after this method returns.
        observeFiles((CoreActivity) view.getContext());

        // Keeps two pages on each side of the current one alive.
        pager.setOffscreenPageLimit(2);
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // getFileAt returns null for an out-of-range index, and then the toolbar path is
                // left unchanged.
                File file = adapter.getFileAt(position);
                if (file != null) {
                    getActions().setCurrentPath(file.getAbsolutePath());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onDetached(@NonNull View view) {
        actions.onDetached(view);
    }

    public PreviewToolbarBinder getActions() {
        return actions;
    }

    /**
     * Called after the current file was deleted. Example: with 5 pages, removing position 4 leaves
     * 4 pages, so the target is clamped to 3; removing position 2 keeps index 2, which now holds
     * the next file.
     */
    public void closeOrAdvance() {
        int position = this.pager.getCurrentItem();
        int count = adapter.getCount();

        // With 0 or 1 page there is nothing to move to, so the activity finishes instead.
        if (count <= 1) {
            ((Activity) pager.getContext()).finish();
            return;
        }

        adapter.removeAt(position);

        // Position 0 is still a valid index after the removal, so the pager is not moved.
        if (position == 0) {
            return;
        }

        int finalPosition;
        if (position >= adapter.getCount()) {
            finalPosition = adapter.getCount() - 1;
        } else {
            finalPosition = position;
        }

        // Posted to the main handler, so the move runs after this call has returned.
        App.getInstance().getMainHandler().post(() -> pager.setCurrentItem(finalPosition));
    }

    public final void observeFiles(CoreActivity activity) {
        viewModel.getFiles().observe(activity, files -> {
            // Falls back to 0 when initialPath is not in the list; the first match wins.
            int initialIndex = 0;

            for (int i = 0; i < files.size(); i++) {
                File file = files.get(i);
                if (file.getAbsolutePath().equals(initialPath)) {
                    initialIndex = i;
                    break;
                }
            }

            int finalInitialIndex = initialIndex;
            App.getInstance().getMainHandler().post(() -> {
                adapter.setFiles(files);
                // As in closeOrAdvance, no page to show closes the screen.
                if (files.isEmpty()) {
                    ((Activity) pager.getContext()).finish();
                    return;
                }

                // false jumps without a scroll animation; the toolbar is set directly because
                // jumping to the page already shown does not call onPageSelected.
                pager.setCurrentItem(finalInitialIndex, false);
                actions.setCurrentPath(files.get(finalInitialIndex).getAbsolutePath());
            });
        });
    }

    /**
     * Builds a new PreviewFragment for each page from the file's absolute path; only the current
     * fragment is resumed.
     */
    public static class PreviewPagerAdapter extends FragmentStatePagerAdapter {
        public List<File> files = new ArrayList<>();

        public PreviewPagerAdapter(@NonNull FragmentManager fm) {
            super(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        /**
         * Copies the given list into the adapter's own list, so later changes to the caller's list
         * do not reach the pager.
         */
        public void setFiles(List<File> files) {
            this.files.clear();
            this.files.addAll(files);

            notifyDataSetChanged();
        }

        /**
         * Out-of-range positions are ignored and nothing is notified.
         */
        public void removeAt(int position) {
            if (position >= 0 && position < this.files.size()) {
                this.files.remove(position);
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return files.size();
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            File file = files.get(position);
            Bundle args = new Bundle();
            args.putString("file_path", file.getAbsolutePath());
            return PreviewFragment.newInstance(args);
        }

        public File getFileAt(int position) {
            if (position >= 0 && position < this.files.size()) {
                return this.files.get(position);
            }

            return null;
        }

        /**
         * Every fragment is reported as gone, so after notifyDataSetChanged the pager rebuilds all
         * pages; this is what makes removals and new lists appear.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
