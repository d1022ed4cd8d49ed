/*
 * Shows a screen with a back button and a vertical list filled by a CleanAdapter, and redraws that
 * list every time the screen comes back to the foreground. onCreate sets the layout and a white
 * status bar, then calls initViews, which must run after setContentView because it looks up every
 * view by id.
 */
package com.renlavik.android.fila.weixin;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renlavik.android.fila.R;
import com.renlavik.android.yu.act.CoreActivity;

import app.clean.helper.TouchAreaExpander;
import app.clean.ui.CleanAdapter;
import app.uikit.statusbar.StatusBarUtil;

public class WeixinCleanActivity extends CoreActivity {

    public ImageView cleanBackButton;

    public RecyclerView recyclerView;
    public CleanAdapter adapter;

    public final void initViews() {
        cleanBackButton = findViewById(R.id.clean_back_btn);
        cleanBackButton.setOnClickListener(view -> finish());

        recyclerView = findViewById(R.id.rv);
        // The final false keeps the normal top-to-bottom order rather than a reversed list.
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), RecyclerView.VERTICAL, false));
        adapter = new CleanAdapter();
        recyclerView.setAdapter(adapter);

        // Enlarges the tap region of the back button.
        TouchAreaExpander.expandTouchArea(cleanBackButton);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weixin_clean);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.white), 0);

        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The adapter exists because onCreate always runs before onResume; rebinding every row
        // makes the list show its current data after returning to this screen.
        adapter.notifyDataSetChanged();
    }
}
