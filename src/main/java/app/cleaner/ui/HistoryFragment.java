/*
 * Shows the list of installed apps. Once the activity exists, the fragment finds its views, shows
 * a loading dialog, and loads AppItem entries on the App worker. The loaded list reaches a
 * HistoryAdapter in uninstall mode on the UI thread, which dismisses the dialog in the same step.
 * The adapter starts with an empty list, so the RecyclerView has something to bind while the load
 * runs.
 */
package app.cleaner.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.clean.helper.TouchAreaExpander;

import com.renlavik.android.fila.R;
import com.renlavik.android.fila.core.App;

import java.util.ArrayList;
import java.util.List;

public class HistoryFragment extends Fragment {
    public View rootView;
    public RecyclerView recyclerView;
    /** The loading dialog; dismissed at detach, when no loaded list will reach this fragment. */
    public AlertDialog loadingDialog;

    public HistoryFragment() {
    }

    public static HistoryFragment newInstance(String param1, String param2) {
        HistoryFragment fragment = new HistoryFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    public final void initViews(){
        recyclerView = rootView.findViewById(R.id.recyclerView);
        // The back control finishes the host activity, and its touch area is enlarged below.
        rootView.findViewById(R.id.page_back).setOnClickListener(view -> {
            ((Activity)view.getContext()).finish();
        });
        TouchAreaExpander.expandTouchArea(rootView.findViewById(R.id.page_back));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        // Non-cancelable, so the dialog stays up until the background load dismisses it on the UI
        // thread, or onDetach does.
        AlertDialog dialog = new AlertDialog.Builder(rootView.getContext()).create();
        loadingDialog = dialog;
        dialog.setCancelable(false);
        // The content is replaced only after show(), because the dialog builds its own content the
        // first time it is shown and would overwrite an earlier setContentView.
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setContentView(R.layout.loading_dialog);
            window.setGravity(Gravity.CENTER);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams params = window.getAttributes();
            // Assigning flags replaces any flags the window already had, leaving only
            // FLAG_DIM_BEHIND, with a light 0.1 dim.
            params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            params.dimAmount = 0.1f;
            window.setAttributes(params);
        }
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        HistoryAdapter adapter = new HistoryAdapter();
        App.getInstance().worker.asyncOnHandler(() -> {
            // The application context is taken from rootView, which must already exist when the
            // worker runs.
            List<AppItem> appItems = AppItem.loadApps(rootView.getContext().getApplicationContext());
            Activity activity = getActivity();
            // A detached fragment has no activity, so the result is dropped. onDetach has already
            // dismissed the dialog in that case.
            if (activity == null) {
                return;
            }
            // When called off the main thread, runOnUiThread posts the runnable. This method is
            // still running on that thread, so the empty list set below is always in place before
            // the loaded list replaces it.
            activity.runOnUiThread(() -> {
                adapter.setItems(appItems);
                dialog.dismiss();
                adapter.notifyDataSetChanged();
            });
        });
        // These lines run right after the load is scheduled and give the RecyclerView an empty
        // list in mode 0 until the load completes.
        adapter.setItems(new ArrayList<>());
        adapter.setMode(0);
        recyclerView.setLayoutManager(new LinearLayoutManager(rootView.getContext(), RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            getArguments().getString("param1");
            getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_history, container, false);
        return rootView;
    }
}
