/*
 * Shows a screen with a back button, a fixed title and a vertical list backed by a CleanAdapter.
 * onCreate sets the layout and status bar colour, then calls initViews, which must come after
 * setContentView because it looks views up by id. onResume then asks the adapter to rebind its
 * rows.
 */
package com.renlavik.android.fila.qq;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renlavik.android.fila.R;
import com.renlavik.android.yu.act.CoreActivity;

import app.clean.CleanAdapter;
import app.clean.helper.TouchAreaExpander;
import app.uikit.statusbar.StatusBarUtil;

public class QQCleanActivity extends CoreActivity {

    public RecyclerView cleanList;
    public CleanAdapter adapter;
    public ImageView backButton;

    public final void initViews() {
        backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(v -> finish());
        cleanList = findViewById(R.id.clean_files_list);
        cleanList.setLayoutManager(new LinearLayoutManager(cleanList.getContext(),
                RecyclerView.VERTICAL, false));
        adapter = new CleanAdapter();
        cleanList.setAdapter(adapter);
        ((TextView) findViewById(R.id.title)).setText("QQ专清");
        TouchAreaExpander.expandTouchArea(backButton);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_qq_clean);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.bg_main), 0);
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter is non-null here because onCreate, which creates it, always runs before
        // onResume; every row is rebound on each return to the foreground.
        adapter.notifyDataSetChanged();
    }
}
