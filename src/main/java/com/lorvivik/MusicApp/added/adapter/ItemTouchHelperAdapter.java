/*
 * Callbacks for drag and swipe: two report a move from one position to another, one reports a
 * dismissed position.
 */
package com.lorvivik.MusicApp.added.adapter;

public interface ItemTouchHelperAdapter {

    //数据交换位置时调用
    void onMoved(int fromPosition, int toPosition);

    //数据移动时调用
    void onItemMove(int fromPosition, int toPosition);
    //数据移除时调用
    void onItemDissmiss(int position);


}
