/*
 * Tests TagFlowLayout with a TagAdapter of four tags, each drawn as a plain TextView. The tags
 * helper sets the selection limit, pre-selects index 1 through the adapter, and only then sets the
 * adapter. The tests tap children by index and read getSelectedList.
 */
package com.fenrimex.team.lexbst.widge.flowlayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

/** Tag selection: the pre-checked tags, the single-choice move and the selection limit. */
@RunWith(RobolectricTestRunner.class)
public class TagFlowLayoutTest {

    private TagFlowLayout tags(int maxSelect) {
        Context context = RuntimeEnvironment.getApplication();
        TagFlowLayout layout = new TagFlowLayout(context);
        TagAdapter<String> adapter = new TagAdapter<String>(Arrays.asList("包吃", "包住", "五险", "双休")) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView view = new TextView(parent.getContext());
                view.setText(s);
                return view;
            }
        };
        // The selection is given to the adapter before setAdapter, and the first assertion shows
        // the layout picks it up when it builds the tag views.
        layout.setMaxSelectCount(maxSelect);
        adapter.setSelectedList(new HashSet<>(Collections.singletonList(1)));
        layout.setAdapter(adapter);
        return layout;
    }

    @Test
    public void singleChoiceMovesTheSelection() {
        TagFlowLayout layout = tags(1);
        assertEquals(Collections.singleton(1), layout.getSelectedList());
        // With a limit of 1, tapping another tag moves the selection from 1 to 3 instead of being
        // refused.
        layout.getChildAt(3).performClick();
        assertEquals(Collections.singleton(3), layout.getSelectedList());
        // Children are TagView wrappers, so the checked state is read from the wrapper.
        assertTrue(((TagView) layout.getChildAt(3)).isChecked());
    }

    @Test
    public void aFullSelectionTakesNoMoreTagsAndATapUnselects() {
        TagFlowLayout layout = tags(2);
        layout.getChildAt(0).performClick();
        // The pre-selected 1 and the tap on 0 fill the limit of 2, so the tap on 2 is ignored.
        layout.getChildAt(2).performClick();
        assertEquals(new HashSet<>(Arrays.asList(0, 1)), layout.getSelectedList());
        // Tapping an already selected tag removes it, leaving {0}.
        layout.getChildAt(1).performClick();
        assertEquals(Collections.singleton(0), layout.getSelectedList());
    }
}
