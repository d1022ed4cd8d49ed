// Stand-in for com.xw.repo.BubbleSeekBar (the BubbleSeekBar library is not served): a plain
// platform SeekBar that also takes its progress as a float.
package com.xw.repo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class BubbleSeekBar extends SeekBar {

    public BubbleSeekBar(Context context) {
        super(context);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(float progress) {
        // This rounds to an int, whereas BubbleSeekBar keeps its progress as a float.
        setProgress(Math.round(progress));
    }
}
