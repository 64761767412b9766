package com.lanmetec.videomeetnew.util;

/**
 * Row actions of a list adapter: the row position, the action name and the row's model.
 */
public interface CallActionListener<T> {
    void onItemClick(int pos, String action, T model);
}
