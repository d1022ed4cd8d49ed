/*
 * Hosts one TbsReaderView at a time, made fresh by each loadFile after release has stopped and
 * removed the previous one. Every touch passes through a GestureDetector before normal dispatch,
 * so the reader still receives all events.
 */
package com.renlavik.android.x5kit.reader;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.tencent.smtt.sdk.TbsReaderView;

import java.io.File;

/**
 * Shows one document through the X5 reader; a single tap anywhere on it goes to the click
 * listener, while scrolling stays with the reader.
 */
public class X5FileReaderView extends FrameLayout implements TbsReaderView.ReaderCallback {

    public TbsReaderView readerView;
    public OnClickListener clickListener;
    /**
     * Fed in dispatchTouchEvent, ahead of the children, so it sees taps even when the reader
     * consumes them.
     */
    public final GestureDetector tapDetector;

    public X5FileReaderView(Context context) {
        this(context, null);
    }

    public X5FileReaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (clickListener != null) {
                    clickListener.onClick(X5FileReaderView.this);
                }
                return true;
            }
        });
    }

    public void setClickListener(OnClickListener listener) {
        clickListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        tapDetector.onTouchEvent(ev);
        // The detector's result is ignored; the event is always dispatched on as usual.
        return super.dispatchTouchEvent(ev);
    }

    /** Opens the file in a new reader; returns false when the reader can't show its type. */
    public boolean loadFile(String path) {
        release();
        readerView = new TbsReaderView(getContext(), this);
        addView(readerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        String name = new File(path).getName();
        // Text after the last dot: "report.pdf" gives "pdf", and a name without a dot gives the
        // whole name.
        String ext = name.substring(name.lastIndexOf('.') + 1);
        // On false, the new, empty reader stays added until the next loadFile or release.
        if (!readerView.preOpen(ext, false)) {
            return false;
        }
        File temp = getContext().getCacheDir();
        Bundle bundle = new Bundle();
        bundle.putString("filePath", path);
        // The app's cache folder serves as the reader's temp folder.
        bundle.putString("tempPath", temp.getAbsolutePath());
        readerView.openFile(bundle);
        return true;
    }

    public void release() {
        if (readerView != null) {
            readerView.onStop();
            removeView(readerView);
            readerView = null;
        }
    }

    @Override
    public void onCallBackAction(Integer actionType, Object args, Object result) {
    }
}
