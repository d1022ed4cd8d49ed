/*
 * Presenter for the virus-scan screen. It holds no resources, so release does nothing.
 */
package app.clean.virus;

import com.renlavik.android.fila.ui.virus.ScanVirusActivity;

import app.base.Presenter;
import app.base.PresenterFragment;

public class ScanVirusPresenter extends Presenter<ScanVirusActivity, PresenterFragment> {

    @Override
    public void release() {

    }
}
