/*
 * Walks a context's ContextWrapper chain to the Activity behind it, and uses that activity to
 * refuse fragment work once it is finishing or destroyed. removeFragmentByTag needs both checks to
 * pass before it touches the FragmentManager.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * Checks on the activity behind a context, for work that ends after a screen may have closed.
 */
public class FragmentUtils {

    /** The activity a context stands for, unwrapping ContextWrappers; null when there is none. */
    public static Activity getActivity(Context context) {
        // Activity is itself a ContextWrapper, so it is tested inside the loop. The walk ends at a
        // base context that isn't a wrapper, or at null, and then gives null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** True while the context's activity is neither finishing nor destroyed. */
    public static boolean isActivityAlive(Context context) {
        Activity activity = getActivity(context);
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /** Removes the fragment with this tag from the context's activity, if it is there. */
    public static void removeFragmentByTag(Context context, String tag) {
        Activity activity = getActivity(context);
        // isActivityAlive gets the activity itself, which getActivity returns unchanged.
        if (!(activity instanceof FragmentActivity) || !isActivityAlive(activity)) {
            return;
        }
        FragmentManager manager = ((FragmentActivity) activity).getSupportFragmentManager();
        Fragment fragment = manager.findFragmentByTag(tag);
        if (fragment != null) {
            // commitAllowingStateLoss lets the removal go through even after the activity saved
            // its state, where commit would throw; the removal may then be lost when the state is
            // restored.
            manager.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }
}
