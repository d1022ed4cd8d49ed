// Stand-in for Tencent TBS/X5's com.tencent.smtt.sdk.TbsReaderView (the X5 document renderer is not
// served): shows text files as text and PDF pages through the platform's PdfRenderer.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

public class TbsReaderView extends FrameLayout {

    private static final List<String> TEXT_TYPES = Arrays.asList("txt", "log", "csv", "xml", "json", "html", "htm", "md");
    private static final int MAX_TEXT = 512 * 1024;

    public interface ReaderCallback {
        void onCallBackAction(Integer actionType, Object args, Object result);
    }

    private final ReaderCallback callback;
    private PdfRenderer pdfRenderer;

    public TbsReaderView(Context context, ReaderCallback callback) {
        super(context);
        this.callback = callback;
    }

    /** Whether this reader can show files of the given extension. */
    public boolean preOpen(String ext, boolean download) {
        // Office formats such as doc, docx, xls or ppt give false here, though TBS's reader shows
        // them. The download flag is ignored, whereas TBS uses it to fetch its reader plugin.
        String type = ext == null ? "" : ext.toLowerCase();
        return TEXT_TYPES.contains(type) || "pdf".equals(type);
    }

    /** Shows the file named by "filePath"; "tempPath" is not needed here. */
    public void openFile(Bundle bundle) {
        removeAllViews();
        String path = bundle.getString("filePath");
        if (path == null) {
            return;
        }
        File file = new File(path);
        ScrollView scroll = new ScrollView(getContext());
        scroll.setFillViewport(true);
        addView(scroll, new LayoutParams(-1, -1));
        try {
            if (path.toLowerCase().endsWith(".pdf")) {
                scroll.addView(renderPdf(file));
            } else {
                TextView text = new TextView(getContext());
                text.setTextColor(Color.BLACK);
                text.setBackgroundColor(Color.WHITE);
                int pad = (int) (12 * getResources().getDisplayMetrics().density);
                text.setPadding(pad, pad, pad, pad);
                text.setText(readText(file));
                scroll.addView(text, new LayoutParams(-1, -2));
            }
        } catch (IOException | RuntimeException e) {
            TextView text = new TextView(getContext());
            text.setText(file.getName() + ": " + e.getMessage());
            scroll.addView(text);
        }
        if (callback != null) {
            callback.onCallBackAction(0, path, null);
        }
    }

    private LinearLayout renderPdf(File file) throws IOException {
        LinearLayout pages = new LinearLayout(getContext());
        pages.setOrientation(LinearLayout.VERTICAL);
        pages.setBackgroundColor(Color.GRAY);
        pdfRenderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
        int width = getResources().getDisplayMetrics().widthPixels;
        for (int i = 0; i < pdfRenderer.getPageCount(); i++) {
            PdfRenderer.Page page = pdfRenderer.openPage(i);
            int height = width * page.getHeight() / Math.max(1, page.getWidth());
            Bitmap bitmap = Bitmap.createBitmap(width, Math.max(1, height), Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            page.close();
            ImageView image = new ImageView(getContext());
            image.setAdjustViewBounds(true);
            image.setImageBitmap(bitmap);
            pages.addView(image, new LinearLayout.LayoutParams(-1, -2));
        }
        return pages;
    }

    private static String readText(File file) throws IOException {
        byte[] buffer = new byte[(int) Math.min(file.length(), MAX_TEXT)];
        try (InputStream in = new FileInputStream(file)) {
            int read = 0;
            while (read < buffer.length) {
                int n = in.read(buffer, read, buffer.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(buffer, 0, read, StandardCharsets.UTF_8);
        }
    }

    /** Closes the open document and empties the view. */
    public void onStop() {
        if (pdfRenderer != null) {
            pdfRenderer.close();
            pdfRenderer = null;
        }
        removeAllViews();
    }
}
