/*
 * Builds the dislike dialog from one plain reason and one parent reason with two options. It
 * checks that the list shows only the three leaf reasons, hands the tapped one to the listener and
 * closes.
 */
package app.dislike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;

import com.bytedance.sdk.openadsdk.FilterWord;
import com.renlavik.android.fila.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DislikeDialogTest {

    @Test
    public void showsLeafReasonsAndHandsOnTheTappedOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FilterWord parent = new FilterWord("不喜欢");
        parent.getOptions().add(new FilterWord("内容重复"));
        parent.getOptions().add(new FilterWord("内容低俗"));
        List<FilterWord> picked = new ArrayList<>();
        DislikeDialog dialog = new DislikeDialog(activity, Arrays.asList(new FilterWord("看过了"), parent));
        dialog.setListener(picked::add);
        dialog.show();
        // The main looper is idled so that work posted by show runs before the list is read.
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = dialog.findViewById(R.id.tt_dislike_lv);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("内容低俗", ((FilterWord) list.getAdapter().getItem(2)).getName());
        // Position 1 is the parent's first option, because the parent itself is not a row: the
        // rows are the plain reason, then the two options.
        list.performItemClick(null, 1, 1);
        assertEquals("内容重复", picked.get(0).getName());
        assertFalse(dialog.isShowing());
    }
}
