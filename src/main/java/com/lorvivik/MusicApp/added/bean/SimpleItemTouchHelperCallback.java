/*
 * Connects ItemTouchHelper gestures on a RecyclerView to an ItemTouchHelperAdapter. A long press
 * starts a drag in any of four directions, and a sideways swipe dismisses a row. Moves and swipes
 * are reported to the adapter by position, and the row being dragged or swiped is tinted with
 * drag_bg until clearView resets it.
 */
package com.lorvivik.MusicApp.added.bean;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvivik.MusicApp.R;
import com.lorvivik.MusicApp.added.adapter.ItemTouchHelperAdapter;

public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {

    private ItemTouchHelperAdapter mAdapter;
    private Context context;


    public SimpleItemTouchHelperCallback(ItemTouchHelperAdapter adapter, Context context){
        this.mAdapter = adapter;
        this.context = context;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // The drag flags allow all four directions, so grid-style moves are possible. The swipe
        // flags START and END follow the layout direction.
        return makeMovementFlags(ItemTouchHelper.UP|ItemTouchHelper.DOWN|ItemTouchHelper.LEFT|ItemTouchHelper.RIGHT, ItemTouchHelper.START|ItemTouchHelper.END);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder viewHolder1) {

        // Returning true tells ItemTouchHelper that the move was accepted, and ItemTouchHelper
        // then calls onMoved.
        mAdapter.onItemMove(viewHolder.getAdapterPosition(),viewHolder1.getAdapterPosition());

        return true;
    }

    @Override
    public void onMoved(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, int fromPos, @NonNull RecyclerView.ViewHolder target, int toPos, int x, int y) {
        super.onMoved(recyclerView, viewHolder, fromPos, target, toPos, x, y);

        // Runs after super, so the helper's own handling is done before the adapter receives the
        // from and to positions.
        mAdapter.onMoved(fromPos,toPos);
    }


    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {

        // The position is read when the swipe completes, so it reflects any earlier moves.
        mAdapter.onItemDissmiss(viewHolder.getAdapterPosition());

    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG||actionState == ItemTouchHelper.ACTION_STATE_SWIPE){
            // The holder can be null when no row is selected, so it is checked before the tint is
            // applied.
            if (viewHolder!=null){
                viewHolder.itemView.setBackgroundColor(context.getResources().getColor(R.color.drag_bg));
            }
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Runs once the gesture and its animation have finished, and undoes the drag or swipe
        // tint.
        viewHolder.itemView.setBackgroundColor(context.getResources().getColor(R.color.transparent));
    }


}
