/*
 * Lists installed apps in a RecyclerView, loading them off the main thread behind a non-cancelable
 * loading dialog and sorting them in place by update time, size or package name. onActivityCreated
 * relies on rootView from onCreateView; it binds the views, submits the load to the App executor
 * and installs an empty list until the loaded one is posted back to the UI thread. The apps field,
 * the adapter and sortMode are shared by the load, the sort menu, the EventBus handler and
 * onResume. On resume, a package held in adapter.selectedPackage either has its size queried again
 * through AppSizeListener, when it is still installed, or triggers a fresh load.
 */
package app.cleaner.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renlavik.android.fila.R;
import com.renlavik.android.fila.core.App;

import app.model.ErrorEvent;
import app.clean.helper.StorageStatsHelper;
import app.clean.helper.TouchAreaExpander;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AppListFragment extends Fragment {
    /**
     * Read by AppSizeListener through getAdapter; it is null until onActivityCreated runs, which
     * is why callers check it.
     */
    public HistoryAdapter adapter;
    public View rootView;
    public RecyclerView recyclerView;
    /**
     * Also used by the load callback, which makes it visible.
     */
    public ImageView moreButton;


    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of this fragment.
     */
    public static AppListFragment newInstance(String param1, String param2) {
        AppListFragment fragment = new AppListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String mParam1 = getArguments().getString(ARG_PARAM1);
            String mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_applist, container, false);
        return rootView;
    }

    /**
     * Assigned on the executor thread to the same list object that the UI callback then gives to
     * the adapter, and the sort menu sorts this list in place. It stays null until a load
     * finishes, but the sort button is hidden until then.
     */
    public List<AppItem> apps;
    /** The loading dialog; dismissed at detach, when no loaded list will reach this fragment. */
    public AlertDialog loadingDialog;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Must come first: it assigns recyclerView and moreButton, which the rest of this method
        // and the load callback use.
        initViews();

        AlertDialog.Builder builderLoading = new AlertDialog.Builder(rootView.getContext());
        final AlertDialog dialog = builderLoading.create();
        loadingDialog = dialog;
        // Not cancelable, so the dialog stays until the background load or onDetach dismisses it.
        dialog.setCancelable(false);
        dialog.show();

        Window window = dialog.getWindow();
        if (window != null) {
            // Set after show(), once the dialog has built its own window content, so this loading
            // layout replaces it.
            window.setContentView(R.layout.layout_loading2);

            //设置Dialog背景颜色
            window.setGravity(Gravity.CENTER);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams params = window.getAttributes();
            // Plain assignment leaves FLAG_DIM_BEHIND as the window's only flag, and with
            // dimAmount 0.1 the screen behind is darkened only slightly.
            params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            params.dimAmount = 0.1f;
            window.setAttributes(params);


        }
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });

        adapter = new HistoryAdapter();
        App.getInstance().executor.execute(() -> {
            // Uses the application context, which stays valid if the fragment detaches while the
            // apps load; rootView is read here on the executor thread.
            List<AppItem> appsLocal = AppItem.loadApps(rootView.getContext().getApplicationContext());
            Activity activity = getActivity();
            // A null activity means the fragment was detached during the load, so the result is
            // dropped and apps keeps its old value.
            if (activity == null) {
                return;
            }
            apps = appsLocal;
            // Posted from the executor thread, so it runs only after onActivityCreated has
            // returned; the empty placeholder list set below is therefore always installed before
            // this loaded list replaces it.
            activity.runOnUiThread(() -> {
                // Checked again because the fragment can detach between the post and its run; in
                // that case onDetach has already dismissed the dialog.
                if (getActivity() == null) {
                    return;
                }
                // Only the first item's size is checked. If it has a size, the list is sorted
                // newest first (sortMode 0) and the sort button is shown. Otherwise it is sorted
                // by size, smallest first.
                if (appsLocal.size() > 0 && appsLocal.get(0).getSize() > 0) {
                    moreButton.setVisibility(View.VISIBLE);
                    sortByTime(appsLocal);
                } else if (appsLocal.size() > 0) {
                    sortBySizeAscending(appsLocal);
                }

                adapter.setItems(appsLocal);
                dialog.dismiss();
                adapter.notifyDataSetChanged();
            });
        });


        // Placeholder so the RecyclerView has a list to bind while the load runs.
        adapter.setItems(new ArrayList());
        adapter.setMode(1);
        recyclerView.setLayoutManager(new LinearLayoutManager(rootView.getContext(),
                LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Registered on attach and unregistered on detach, so ErrorEvent reaches onEventMainThread
        // only while the fragment is attached.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
        // Needed because a load that finishes after detach returns early and never dismisses the
        // dialog itself.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * EventBus calls methods named onEventMainThread on the main thread. Each ErrorEvent reloads
     * the whole list synchronously and puts that same list in apps and the adapter; the current
     * sortMode is not applied to it.
     */
    public void onEventMainThread(ErrorEvent event) {
        apps = AppItem.loadApps(App.getInstance());
        if (adapter != null) {
            adapter.setItems(apps);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Static accessor used by AppSizeListener; returns null before onActivityCreated.
     */
    public static HistoryAdapter getAdapter(AppListFragment fragment) {
        return fragment.adapter;
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            // Nothing happens unless a package is selected; the selection is cleared at the end of
            // every resume, so each selected package is handled by one resume only.
            if (adapter != null && adapter.selectedPackage != null) {//adapter.selectedPackage是选中的包名

                String packageName = adapter.selectedPackage;

                // Chooses between requerying the app's size and looking for it in a freshly loaded
                // list.
                if (AppItem.isInstalled(packageName, getActivity().getPackageManager())) {


                    App.getInstance().executor.execute(() -> {

                        // A fresh list, separate from apps; AppSizeListener writes the new size
                        // into this list and then refreshes the adapter.
                        List<AppItem> appsLocal = AppItem.loadApps(App.getInstance());

                        //获取App大小占用
                        StorageStatsHelper.getInstance().setListener(new AppSizeListener(this, appsLocal, packageName));
                        // Both Exception and Throwable are caught, so a failing size query only
                        // prints its trace and the executor task ends normally.
                        try {
                            StorageStatsHelper.getInstance().queryPackageSize(App.getInstance(), packageName);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    });


                } else {

                    App.getInstance().executor.execute(() -> {
                        // Loaded on the executor, then inspected on the main thread through a
                        // Handler on the main looper.
                        List<AppItem> appsLocal = AppItem.loadApps(App.getInstance());
                        new Handler(Looper.getMainLooper()).post(() -> {
                            if (appsLocal != null && appsLocal.size() > 0) {
                                // Searches the fresh list for the selected package; only when it
                                // is found is apps loaded once more and the adapter refreshed,
                                // otherwise nothing changes.
                                AppItem appItemToRemove = null;
                                for (AppItem appItem : appsLocal) {
                                    if (appItem.getPackageName().equals(packageName)) {
                                        //已经卸载 把 appItem 列表删除
                                        appItemToRemove = appItem;
                                        break;
                                    }
                                }
                                if (appItemToRemove != null) {
                                    appsLocal.remove(appItemToRemove);
                                    apps = AppItem.loadApps(App.getInstance());
                                    if (adapter != null) {
                                        adapter.setItems(apps);
                                        adapter.notifyDataSetChanged();
                                    }
                                }

                            }
                        });

                    });


                }
            }


        } catch (Exception e) {
            // Any failure above is only printed, and selectedPackage is still cleared below.
            e.printStackTrace();
        }


        if (adapter != null) {
            adapter.selectedPackage = null;
        }
    }

    /**
     * Orders by last update time, newest first, with ties broken by package name. Sets sortMode 0.
     */
    public final void sortByTime(List<AppItem> items) {
        sortMode = 0;
        Collections.sort(items, new Comparator<AppItem>() {
            @Override
            public int compare(AppItem o1, AppItem o2) {
                Long t1 = o1.getLastUpdateTime();
                Long t2 = o2.getLastUpdateTime();
                if (o1.getLastUpdateTime() == o2.getLastUpdateTime()) {
                    return o1.getPackageName().compareTo(o2.getPackageName());
                } else {
                    // Negating the comparison puts newer first: times 200 and 100 give compareTo
                    // 1, negated to -1, so the app updated at 200 comes first.
                    return -t1.compareTo(t2);
                }
            }
        });
    }

    /**
     * Orders by size, largest first, with ties broken by package name. Sets sortMode 1.
     */
    public final void sortBySizeDescending(List<AppItem> items) {
        sortMode = 1;
        Collections.sort(items, new Comparator<AppItem>() {
            @Override
            public int compare(AppItem o1, AppItem o2) {
                if (o1.getSize() == o2.getSize()) {
                    return o1.getPackageName().compareTo(o2.getPackageName());
                } else {
                    // Only the sign of the difference is used: sizes 5 and 3 give differ 2, which
                    // returns -1 and puts 5 first.
                    long differ = o1.getSize() - o2.getSize();
                    return differ > 0 ? -1 : 1;
                }
            }
        });
    }

    /**
     * Orders by size, smallest first, with ties broken by package name. Sets sortMode 2.
     */
    public final void sortBySizeAscending(List<AppItem> items) {
        sortMode = 2;
        Collections.sort(items, new Comparator<AppItem>() {
            @Override
            public int compare(AppItem o1, AppItem o2) {
                if (o1.getSize() == o2.getSize()) {
                    return o1.getPackageName().compareTo(o2.getPackageName());
                } else {
                    return Long.compare(o1.getSize(), o2.getSize());
                }
            }
        });
    }

    /**
     * Orders by package name ascending, with equal names ordered by last update time, oldest
     * first. Sets sortMode 3.
     */
    public final void sortByName(List<AppItem> items) {
        sortMode = 3;
        Collections.sort(items, new Comparator<AppItem>() {
            @Override
            public int compare(AppItem o1, AppItem o2) {
                Long t1 = o1.getLastUpdateTime();
                Long t2 = o2.getLastUpdateTime();
                if (o1.getPackageName().equals(o2.getPackageName())) {
                    return (t1.compareTo(t2));
                } else {
                    return o1.getPackageName().compareTo(o2.getPackageName());
                }
            }
        });
    }

    /**
     * Replaced on every showSortMenu call; the item click handlers dismiss whichever popup was
     * created last.
     */
    public PopupWindow sortPopup;
    /**
     * Stays -1 only when the loaded list is empty, because a non-empty load always calls
     * sortByTime or sortBySizeAscending.
     */
    public int sortMode = -1;//0 时间最新 1 大到小 2 小到大 3 名称

    public final void initViews() {
        recyclerView = rootView.findViewById(R.id.recyclerView);
        rootView.findViewById(R.id.back_btn).setOnClickListener(v -> {
            // The cast requires the layout to be inflated with an Activity context, otherwise it
            // throws.
            Activity activity = (Activity) v.getContext();
            activity.finish();
        });
        TouchAreaExpander.expandTouchArea(rootView.findViewById(R.id.back_btn));

        moreButton = rootView.findViewById(R.id.text_more);
        // Stays hidden until a loaded list whose first item has a size makes it visible.
        moreButton.setVisibility(View.GONE);

        moreButton.setOnClickListener(v -> {
            showSortMenu(v);
        });
    }

    public void showSortMenu(View view) {
        // 加载弹出菜单布局
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Inflated with no parent because the PopupWindow, not a view tree, holds the menu.
        View menuView = inflater.inflate(R.layout.app_list_popup_menu, null);

        // 初始化菜单项
        TextView item_time_new = menuView.findViewById(R.id.item_time_new);
        TextView item_size_descending = menuView.findViewById(R.id.item_size_descending);
        TextView item_size_ascending = menuView.findViewById(R.id.item_size_ascending);
        TextView item_name_ascending = menuView.findViewById(R.id.item_name_ascending);

        // All four items start in the normal colour, then the one matching sortMode is
        // highlighted.
        item_time_new.setTextColor(getActivity().getResources().getColor(R.color.black_t2));
        item_size_descending.setTextColor(getActivity().getResources().getColor(R.color.black_t2));
        item_size_ascending.setTextColor(getActivity().getResources().getColor(R.color.black_t2));
        item_name_ascending.setTextColor(getActivity().getResources().getColor(R.color.black_t2));

        if (sortMode == 0) {//0 时间最新
            item_time_new.setTextColor(getActivity().getResources().getColor(R.color.light_blue2));
        } else if (sortMode == 1) {//1 大到小
            item_size_descending.setTextColor(getActivity().getResources().getColor(R.color.light_blue2));
        } else if (sortMode == 2) {//2 小到大
            item_size_ascending.setTextColor(getActivity().getResources().getColor(R.color.light_blue2));
        } else {
            item_name_ascending.setTextColor(getActivity().getResources().getColor(R.color.light_blue2));
        }

        View item_time_newLayout = menuView.findViewById(R.id.item_time_new_layout);
        View item_size_descendingLayout = menuView.findViewById(R.id.item_size_descending_layout);
        View item_size_ascendingLayout = menuView.findViewById(R.id.item_size_ascending_layout);
        View item_name_ascendingLayout = menuView.findViewById(R.id.item_name_ascending_layout);

        // Each handler closes the popup, sorts apps in place, refreshes the adapter and scrolls to
        // the top so the new first item is visible. apps is non-null here because the menu button
        // appears only after a load has set it.
        item_time_newLayout.setOnClickListener(v -> {
            sortPopup.dismiss();
            sortByTime(apps);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            recyclerView.scrollToPosition(0);
        });

        item_size_descendingLayout.setOnClickListener(v -> {
            sortPopup.dismiss();
            sortBySizeDescending(apps);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            recyclerView.scrollToPosition(0);
        });
        item_size_ascendingLayout.setOnClickListener(v -> {
            sortPopup.dismiss();
            sortBySizeAscending(apps);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            recyclerView.scrollToPosition(0);
        });
        item_name_ascendingLayout.setOnClickListener(v -> {
            sortPopup.dismiss();
            sortByName(apps);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            recyclerView.scrollToPosition(0);
        });

        // 创建PopupWindow并设置布局文件
        sortPopup = new PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置PopupWindow的背景和其他属性
        sortPopup.setBackgroundDrawable(new BitmapDrawable());
        // Shown directly below the button, shifted 20 pixels to the right.
        sortPopup.showAsDropDown(view, 20, 0);
        sortPopup.setFocusable(true);
        sortPopup.setOutsideTouchable(true);
        // Focusable and outside-touchable are set after showing, so update() is needed to apply
        // them to the popup already on screen.
        sortPopup.update();
    }
}
