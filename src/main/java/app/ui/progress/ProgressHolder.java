/*
 * Wraps the SmoothProgressBar found in an attached view. setLoading starts or stops its animation
 * and shows or removes the bar, and detaching leaves it stopped and GONE. onAttached must run
 * before setLoading, because progressBar is only assigned there.
 */
package app.ui.progress;

import android.view.View;

import androidx.annotation.NonNull;

import app.attach.AttachCallback;

import com.renlavik.android.fila.R;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

public class ProgressHolder extends AttachCallback {
    public SmoothProgressBar progressBar;

    @Override
    public void onAttached(@NonNull View rootView) {
        progressBar = rootView.findViewById(R.id.progress_bar);
    }

    public void setLoading(boolean loading) {
        if (loading) {
            progressBar.progressiveStart();
        } else {
            progressBar.progressiveStop();
        }
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDetached(@NonNull View rootView) {
        setLoading(false);
    }
}
