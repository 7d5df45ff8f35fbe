/*
 * Builds a vertical panel holding a seven-column grid of the MoonUtils emoji, with a delete cell
 * added as the last cell. A tap on an emoji replaces the selection in the attached EditText, or
 * inserts at the cursor, and then goes to the listener. A tap on the delete cell removes the
 * selection, or the one code point before the cursor. attachEditText and
 * setEmotionSelectedListener can come in either order after construction; until one is set, its
 * part of a tap does nothing.
 */
package com.fenrimex.team.lexbst.widge.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The emotion panel: a grid of emoji, the last cell deleting; a tapped emoji goes into the
 * attached edit text at the cursor and to the listener.
 */
public class EmotionLayout extends LinearLayout {

    /**
     * onCellClick tells the delete cell from emoji only by comparing text, so this label must
     * differ from every MoonUtils.EMOJI entry.
     */
    private static final String DELETE = "⌫";

    private EditText mMessageEditText;
    private IEmotionSelectedListener mEmotionSelectedListener;

    public EmotionLayout(Context context) {
        this(context, null);
    }

    public EmotionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // One slot more than the emoji so delete comes last; with the 28 emoji that is 29 cells,
        // four full rows of seven and one cell on a fifth.
        String[] cells = new String[MoonUtils.EMOJI.length + 1];
        System.arraycopy(MoonUtils.EMOJI, 0, cells, 0, MoonUtils.EMOJI.length);
        cells[cells.length - 1] = DELETE;
        GridView grid = new GridView(context);
        grid.setNumColumns(7);
        grid.setAdapter(new ArrayAdapter<String>(context, 0, cells) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled cells are reused, and every property is set again below so a reused
                // cell never keeps an earlier emoji.
                TextView cell = convertView == null ? new TextView(getContext()) : (TextView) convertView;
                // Row height is 44 dp turned into pixels, e.g. 132 px at density 3.
                cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        (int) (44 * getResources().getDisplayMetrics().density)));
                cell.setGravity(Gravity.CENTER);
                cell.setTextSize(24);
                cell.setText(getItem(position));
                return cell;
            }
        });
        // The click reads the same cells array the adapter shows, so a position always maps to the
        // visible text.
        grid.setOnItemClickListener((parent, view, position, id) -> onCellClick(cells[position]));
        addView(grid, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void onCellClick(String cell) {
        if (mMessageEditText != null) {
            // Selection getters give -1 when the field has no cursor; clamping to 0 makes an
            // insert land at the start instead of failing.
            int start = Math.max(mMessageEditText.getSelectionStart(), 0);
            int end = Math.max(mMessageEditText.getSelectionEnd(), 0);
            if (DELETE.equals(cell)) {
                if (start != end) {
                    // A backwards selection has start greater than end, so min and max order the
                    // range.
                    mMessageEditText.getText().delete(Math.min(start, end), Math.max(start, end));
                } else if (start > 0) {
                    // Steps back one code point, not one char, so an emoji stored as a surrogate
                    // pair goes in one tap: a cursor at 2 after such an emoji deletes 0 to 2.
                    mMessageEditText.getText().delete(Character.offsetByCodePoints(mMessageEditText.getText(), start, -1), start);
                }
            } else {
                mMessageEditText.getText().replace(Math.min(start, end), Math.max(start, end), cell);
            }
        }
        // Delete taps never reach the listener, while emoji taps do even when no EditText is
        // attached.
        if (!DELETE.equals(cell) && mEmotionSelectedListener != null) {
            mEmotionSelectedListener.onEmojiSelected(cell);
        }
    }

    public void attachEditText(EditText messageEditText) {
        mMessageEditText = messageEditText;
    }

    public void setEmotionSelectedListener(IEmotionSelectedListener emotionSelectedListener) {
        mEmotionSelectedListener = emotionSelectedListener;
    }

    /**
     * The panel has no button to add stickers; taken for the callers.
     */
    public void setEmotionAddVisiable(boolean visiable) {
    }

    /**
     * The panel has no sticker settings button; taken for the callers.
     */
    public void setEmotionSettingVisiable(boolean visiable) {
    }
}
