/*
 * Shows details for one file whose path arrives as the "file_path" intent extra. onCreate inflates
 * the layout, then initViews binds a file-info view and after it an app bar binder.
 * attachTitleView styles that app bar, so it relies on presenter already being set.
 */
package com.renlavik.android.fila.ui.media;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.renlavik.android.fila.R;
import com.renlavik.android.yu.act.CoreActivity;

import app.attach.AttachHelper;
import app.ui.browse.AppBarBinder;
import app.ui.preview.FileInfoBinder;

import java.io.File;

public class FileDetailActivity extends CoreActivity {

    public AppBarBinder presenter;

    /**
     * NEW_TASK lets callers start this from a non-Activity context such as an application context;
     * the extra key must match the one read in initViews.
     */
    public static void start(Context context, String filePath) {
        Intent        it = new Intent(context, FileDetailActivity.class);
        it.putExtra("file_path", filePath);
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(it);
    }

    public final void bindPresenter(String filePath) {

        AttachHelper.attach(findViewById(R.id.detail),
            v -> presenter = new AppBarBinder(filePath));

    }

    @Override
    public void attachTitleView(View titleView) {
        presenter.getToolbar().setTitle("文件详情");
        presenter.getToolbar().setSubtitle("");
    }

    public final void initViews() {
        String path = getIntent().getStringExtra("file_path");

        AttachHelper.attach(findViewById(R.id.time),
            view -> new FileInfoBinder(new File(path)));

        bindPresenter(path);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_file_detail);

        initViews();
    }
}
