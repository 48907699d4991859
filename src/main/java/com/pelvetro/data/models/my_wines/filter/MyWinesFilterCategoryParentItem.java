/*
 * Models one filter section of the expandable filter list and keeps the selection state of its
 * children. The constructor and setChildItems register this object as the ChildPressedListener of
 * every child, so a press on a child comes back through pressed. There the grapes section allows
 * several selected children, while every other section keeps at most one. Non-grapes sections then
 * report the change to the ParentWithChildPressedListener. getGrapesList and getGeoObject read the
 * pressed titles back out.
 */
package com.pelvetro.data.models.my_wines.filter;

import java.util.ArrayList;
import java.util.List;

public class MyWinesFilterCategoryParentItem extends MyWinesFilterParentItem
        implements MyWinesFilterChildItem.ChildPressedListener {

    /**
     * These position codes are compared with mPosition in pressed, to choose the selection rule
     * and the callback.
     */
    public final static int PARENT_POSITION_HEADER = 0;
    public final static int PARENT_POSITION_GRAPES = 1;
    public final static int PARENT_POSITION_COUNTRY = 2;
    public final static int PARENT_POSITION_REGION = 3;
    public final static int PARENT_POSITION_AREA = 4;
    public final static int PARENT_POSITION_APPLY = 5;

    private ParentWithChildPressedListener mListener;
    private String mTitle;
    private ArrayList<MyWinesFilterChildItem> mChildItems;
    /**
     * Sent with each region press; it is set by setChildItems or setCountry.
     */
    private String mCountry;
    private int mPosition;
    private boolean mExpandable;

    public MyWinesFilterCategoryParentItem(int type, String title, ArrayList<MyWinesFilterChildItem> childItems,
                                           int position, ParentWithChildPressedListener listener,
                                           boolean expandable) {
        super(type);

        mTitle = title;
        mChildItems = childItems;
        mPosition = position;
        mListener = listener;
        mExpandable = expandable;

        setListenerInChild();
    }

    private void setListenerInChild() {
        if (mChildItems != null) {
            for (MyWinesFilterChildItem mChildItem : mChildItems) {
                mChildItem.setChildPressedListener(this);
            }
        }
    }

    /**
     * Replacing the list must re-register the listener; otherwise the new children would have no
     * parent to report presses to.
     */
    public void setChildItems(ArrayList<MyWinesFilterChildItem> mChildItems, String country) {
        this.mCountry = country;
        this.mChildItems = mChildItems;
        setListenerInChild();
    }

    public String getTitle() {
        return mTitle;
    }

    @Override
    public List<?> getChildItemList() {
        return mChildItems;
    }

    public boolean isExpandable() {
        return mExpandable;
    }

    public void setExpandable(boolean expandable) {
        this.mExpandable = expandable;
    }

    public void setCountry(String country) {
        mCountry = country;
    }

    @Override
    public void pressed(int child, boolean pressState) {

        for (int i = 0; i < mChildItems.size(); i++) {
            if (i == child) {
                MyWinesFilterChildItem item = mChildItems.get(i);
                item.setPressState(pressState);
            } else {
                if (PARENT_POSITION_GRAPES != mPosition) {
                    MyWinesFilterChildItem item = mChildItems.get(i);
                    item.setPressState(false);
                }
            }
        }

        // Grapes selections are not reported here; they can be read through getGrapesList. Header
        // and apply positions match no case in the switch and get no callback.
        if (PARENT_POSITION_GRAPES != mPosition && mListener != null) {
            MyWinesFilterChildItem childItem = mChildItems.get(child);
            String title = childItem.getTitle();
            boolean childPressState = childItem.isPressState();

            switch (mPosition) {
                case PARENT_POSITION_COUNTRY:
                    mListener.pressedCountry(PARENT_POSITION_COUNTRY, childPressState, title);
                    break;
                case PARENT_POSITION_REGION:
                    mListener.pressedRegion(PARENT_POSITION_REGION, childPressState, mCountry, title);
                    break;
                case PARENT_POSITION_AREA:
                    mListener.pressedArea(PARENT_POSITION_AREA);
                    break;
            }
        }
    }

    /**
     * Returns the pressed titles in child order. It returns null, never an empty list, when there
     * are no children or none is pressed.
     */
    public ArrayList<String> getGrapesList() {

        List<?> childItemList = getChildItemList();
        if (childItemList != null && childItemList.size() > 0) {
            ArrayList<String> items = new ArrayList<>();

            for (MyWinesFilterChildItem item : (List<MyWinesFilterChildItem>) childItemList) {
                if (item.isPressState()) {
                    items.add(item.getTitle());
                }
            }
            return items.size() > 0 ? items : null;
        }

        return null;
    }

    /**
     * Returns the title of the first pressed child, or null if none is pressed. Outside grapes,
     * pressed keeps at most one child selected.
     */
    public String getGeoObject() {
        List<?> childItemList = getChildItemList();
        if (childItemList != null && childItemList.size() > 0) {
            for (MyWinesFilterChildItem item : (List<MyWinesFilterChildItem>) childItemList) {
                if (item.isPressState()) {
                    return item.getTitle();
                }
            }
        }
        return null;
    }

    @Override
    public boolean isInitiallyExpanded() {
        return false;
    }

    public interface ParentWithChildPressedListener {
        void pressedCountry(int parentPosition, boolean pressState, String title);
        void pressedRegion(int parentPosition, boolean pressState, String country, String title);
        void pressedArea(int parentPosition);
    }
}
