/*
 * Callback contract for a full refresh and for removing or updating the item at a list position.
 */
package com.pelvetro.util;

public interface RecyclerViewRefreshListener {
    void refresh();
    void deleteItem(int position);
    void updateItem(int position);
}
