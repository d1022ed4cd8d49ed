// Stand-in for SmoothBottomBar (me.ibrahimsn.lib, not served): a plain bottom bar whose child
// views are its items; a tap selects one and tells the listener its position.
package me.ibrahimsn.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class SmoothBottomBar extends LinearLayout {

    public interface OnItemSelectedListener {
        void onItemSelect(int pos);
    }

    private OnItemSelectedListener listener;

    public SmoothBottomBar(Context context) {
        this(context, null);
    }

    public SmoothBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        child.setOnClickListener(v -> {
            int pos = indexOfChild(v);
            setActiveItem(pos);
            if (listener != null) {
                listener.onItemSelect(pos);
            }
        });
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /** Marks the item at pos as selected; the listener is not told. */
    public void setActiveItem(int pos) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == pos);
        }
    }
}
