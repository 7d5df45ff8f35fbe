/*
 * Puts an InputNumLengthFilter built with (2, 5) on a plain EditText and edits through its
 * Editable, so the filter sees every change. It fills the integer part, checks a sixth digit is
 * refused, then adds a point and three decimals.
 */
package com.fenrimex.team.lexbst.widge;

import static org.junit.Assert.assertEquals;

import android.text.InputFilter;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The amount field of the red-envelope form: at most 5 integer digits and 2 decimals. */
@RunWith(RobolectricTestRunner.class)
public class InputNumLengthFilterTest {

    @Test
    public void amountKeepsItsIntegerAndDecimalLimits() {
        EditText amount = new EditText(RuntimeEnvironment.getApplication());
        amount.setFilters(new InputFilter[]{new InputNumLengthFilter(2, 5)});
        // setText also passes through the field's filters; five digits are exactly the integer
        // limit.
        amount.setText("12345");
        amount.getText().append("6");
        assertEquals("12345", amount.getText().toString());
        // After "12345", the point and "6" and "7" are kept, while "8" would be a third decimal
        // and is dropped, leaving "12345.67".
        for (String typed : new String[]{".", "6", "7", "8"}) {
            amount.getText().append(typed);
        }
        assertEquals("12345.67", amount.getText().toString());
    }
}
