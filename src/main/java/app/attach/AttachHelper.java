package app.attach;

import android.os.Build;
import android.view.View;

import androidx.annotation.NonNull;

public final class AttachHelper {

    /**
     * 给予{@link View}对象附加状态的回调机制.
     *
     * <p>例如，在{@link androidx.fragment.app.Fragment#onCreateView(LayoutInflater, ViewGroup, Bundle)}中:</p>
     * <pre>
     * View root = inflater.inflate(R.layout.example, container, false);
     * AttachHelper.attach(root, new AttachCallbackFactory() {
     *     &#64;Nullable
     *     &#64;Override
     *     public AttachCallback createCallback(&#64;NonNull View v) {
     *         return new AttachCallback() {
     *             &#64;Override
     *             public void onAttached(&#64;NonNull View view) {
     *                 // 在视图附加事件应该做的事情
     *             }
     *
     *             &#64;Override
     *             public void onDetached(&#64;NonNull View view) {
     *                 // 在视图分离事件应该做的事情
     *             }
     *         };
     *     }
     * });
     * ...
     * return root;
     * </pre>
     *
     * @param v   {@link View}
     * @param alf 负责回调机制中的创建和状态管理
     */
    public static void attach(@NonNull View v, @NonNull AttachCallbackFactory factory) {
        final AttachCallback callback;
        // If the factory returns null, nothing is registered on the view.
        if ((callback = factory.createCallback(v)) == null) return;

        final View.OnAttachStateChangeListener listener = new AttachListener(callback, v);
        v.addOnAttachStateChangeListener(listener);
        // The listener reports only later changes. A view that is already attached therefore gets
        // its attach event here, right after registration.
        if (isViewAttached(v)) listener.onViewAttachedToWindow(v);
    }

    public static boolean isViewAttached(View v) {
        // isAttachedToWindow exists from KITKAT on. Earlier versions count a non-null window token
        // as attached.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT ?
                v.getWindowToken() != null : v.isAttachedToWindow();
    }
}
