/*
 * Dialog for ad feedback that shows a flat list of filter words and reports the one the user taps.
 * The constructor flattens nested words once, and FilterAdapter draws each entry as a centered
 * black TextView. A tap first dismisses the dialog, then passes the chosen word to the listener if
 * one is set. The layout and list view ids it returns let the ad SDK's base dialog find the list.
 */
package app.dislike;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTDislikeDialogAbstract;
import com.bytedance.sdk.openadsdk.dislike.TTDislikeListView;
import com.renlavik.android.fila.R;

import java.util.ArrayList;
import java.util.List;

public class DislikeDialog extends TTDislikeDialogAbstract {

    public final List<FilterWord> filterWords;

    public OnFilterSelectListener listener;

    public DislikeDialog(@NonNull Context context, List<FilterWord> filterWords) {
        super(context);
        // flattenWords always returns a new list, so filterWords is non-null even when the input
        // is null.
        this.filterWords = flattenWords(filterWords);
    }

    public interface OnFilterSelectListener {

        void onFilterSelected(FilterWord filterWord);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TTDislikeListView listView = findViewById(R.id.tt_dislike_lv);
        listView.setAdapter(new FilterAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismisses whether or not a listener is set.
                dismiss();
                if (listener != null) {
                    FilterWord filterWord = null;
                    // If the item is not a FilterWord, the cast failure is swallowed and the
                    // listener receives null.
                    try {
                        filterWord = (FilterWord) parent.getAdapter().getItem(position);
                    } catch (Throwable ignored) {
                    }
                    listener.onFilterSelected(filterWord);
                }
            }
        });
    }

    public void setListener(OnFilterSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Flatten filter words with second options into a single list.
     */
    public final List<FilterWord> flattenWords(List<FilterWord> filterWords) {
        final List<FilterWord> words = new ArrayList<>();

        if (filterWords != null) {
            for (FilterWord word : filterWords) {
                // Only leaves are kept: [A, B with options B1 and B2, C] becomes [A, B1, B2, C],
                // and B itself is dropped. Nesting at any depth is followed by recursion.
                if (word.hasSecondOptions()) {
                    List<FilterWord> options = word.getOptions();
                    words.addAll(flattenWords(options));
                } else {
                    words.add(word);
                }
            }
        }

        return words;
    }

    public class FilterAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return filterWords == null ? 0 : filterWords.size();
        }

        @Override
        public Object getItem(int position) {
            return filterWords == null ? null : filterWords.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final FilterWord word = (FilterWord) getItem(position);
            // A new TextView is built on each call; convertView is not reused.
            TextView textView = new TextView(getContext());
            textView.setPadding(40, 40, 40, 40);
            textView.setTextColor(Color.BLACK);
            textView.setGravity(Gravity.CENTER);
            textView.setText(word.getName());
            return textView;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_dislike_dialog;
    }

    @Override
    public int[] getTTDislikeListViewIds() {
        // The same list id found in onCreate, handed to the base dialog.
        return new int[]{R.id.tt_dislike_lv};
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        return null;
    }
}
