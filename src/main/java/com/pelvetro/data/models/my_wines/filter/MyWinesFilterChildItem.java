/*
 * One selectable entry in a filter section: a title, its index in the section and a pressed flag
 * that starts false. The owning section sets itself as the listener so that presses can be routed
 * back to it.
 */
package com.pelvetro.data.models.my_wines.filter;

import java.util.ArrayList;

public class MyWinesFilterChildItem {
    private int mChildPosition;
    private String title;
    private boolean pressState;
    private ChildPressedListener mListener;

    public MyWinesFilterChildItem(String title, int childPosition) {
        this.title = title;
        this.mChildPosition = childPosition;

        pressState = false;
    }

    /**
     * Builds children whose positions equal their list indexes, so the item at index 0 gets
     * position 0. items must be non-null, since size() is called on it directly.
     */
    public static ArrayList<MyWinesFilterChildItem> getMyWinesFilterChildItemsList(ArrayList<String> items) {
        ArrayList<MyWinesFilterChildItem> list = new ArrayList<>(items.size());

        for (int i = 0; i < items.size(); i++) {
            MyWinesFilterChildItem item = new MyWinesFilterChildItem(items.get(i), i);
            list.add(item);
        }

        return list;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isPressState() {
        return pressState;
    }

    public void setPressState(boolean pressState) {
        this.pressState = pressState;
    }

    public int getChildPosition() {
        return mChildPosition;
    }

    public ChildPressedListener getListener() {
        return mListener;
    }

    public void setChildPressedListener(ChildPressedListener listener) {
        mListener = listener;
    }

    public interface ChildPressedListener {
        void pressed(int child, boolean pressState);
    }
}
