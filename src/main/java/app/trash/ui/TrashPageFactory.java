package app.trash.ui;

import app.base.AttachFragment;

import com.renlavik.android.fila.R;

/**
 * Factory fragment that creates the trash cleanup page.
 */
public class TrashPageFactory extends AttachFragment<TrashPage> {

    @Override
    public int getLayoutResId() {
        return R.layout.layout_trash_page;
    }

    @Override
    public TrashPage createPresenter() {
        // Each call builds a new page, which starts with no scan and no selected size.
        return new TrashPage();
    }
}
