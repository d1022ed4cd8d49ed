/*
 * When attached to its activity, fills the lock screen list with an adapter built from the app
 * list in LoadAppListService.apps and the locked app entries read from Paper under "lock_app".
 */
package app.ui.lock;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.lzx.lock.service.LoadAppListService;
import com.renlavik.android.fila.R;
import com.renlavik.android.fila.ui.lock.LockAppActivity;

import app.base.Presenter;
import app.base.PresenterFragment;

import io.paperdb.Paper;

import java.util.ArrayList;

public class LockAppPresenter extends Presenter<LockAppActivity, PresenterFragment> {

    @Override
    public void onAttachActivity(LockAppActivity target) {
        AppCompatTextView tips = target.findViewById(R.id.toolbar_title);
        RecyclerView listView = target.findViewById(R.id.rv_screen_lock);

        listView.setAdapter(new LockAppAdapter(LoadAppListService.apps, loadLockedApps()));
    }

    @Override
    public void release() {

    }

    public final ArrayList<Object> loadLockedApps() {
        // Returns a new empty list when nothing has been stored under the key.
        return Paper.book().read("lock_app", new ArrayList<>());
    }


}
