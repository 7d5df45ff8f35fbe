/*
 * Gives ItemTouchHelper the movement rules for the adapter's rows and passes drag events on to the
 * adapter. onSelectedChanged reports the start, onMoved each swap, and clearView the end. Lists
 * allow only up and down, grids add left and right, and a row may only be dropped over a row of
 * the same view type. Swiping is turned off.
 */
package com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.callback;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseItemDraggableAdapter;

/**
 * ItemTouchHelper callback that lets the rows of a BaseItemDraggableAdapter be dragged (started by
 * the adapter on a long press) and reports start, moves and end to it.
 */
public class ItemDragAndSwipeCallback extends ItemTouchHelper.Callback {

    private final BaseItemDraggableAdapter mAdapter;

    public ItemDragAndSwipeCallback(BaseItemDraggableAdapter adapter) {
        mAdapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // Returning false leaves starting a drag to code that calls startDrag, instead of the
        // helper's own long-press detection.
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // When dragging is switched off on the adapter, and for header, footer, loading and empty
        // rows, no movement flags are given, so these rows can neither be picked up nor moved.
        if (!mAdapter.isItemDraggable() || viewHolder.getItemViewType() == BaseItemDraggableAdapter.HEADER_VIEW
                || viewHolder.getItemViewType() == BaseItemDraggableAdapter.FOOTER_VIEW
                || viewHolder.getItemViewType() == BaseItemDraggableAdapter.LOADING_VIEW
                || viewHolder.getItemViewType() == BaseItemDraggableAdapter.EMPTY_VIEW) {
            return makeMovementFlags(0, 0);
        }
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        // Grid cells also move sideways, since a neighbour can sit to the left or right.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            dragFlags |= ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        }
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Drag start is reported only for a real holder in drag state. The idle call that ends a
        // drag passes a null holder and goes straight to super.
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder != null) {
            mAdapter.onItemDragStart(viewHolder);
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Refusing moves across view types keeps each row among its own kind; ItemTouchHelper
        // calls onMoved only when this returns true.
        return source.getItemViewType() == target.getItemViewType();
    }

    @Override
    public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder source, int fromPos,
                        RecyclerView.ViewHolder target, int toPos, int x, int y) {
        super.onMoved(recyclerView, source, fromPos, target, toPos, x, y);
        // super runs first to keep the helper's own handling of the move, then the adapter is told
        // about the swap.
        mAdapter.onItemDragMoving(source, target);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Runs when the dragged row is released, so the adapter hears of the end after the helper
        // has reset the view.
        mAdapter.onItemDragEnd(viewHolder);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
