/*
 * Models one collapsible group of the my-wines list for the expandable RecyclerView library. A
 * group holds a title, an icon resource, a recommendation tag and the response items shown as its
 * children. The same list object backs both getItems and getChildItemList. Groups start collapsed,
 * and the expandable flag can only change once the group has at least one item.
 */
package com.pelvetro.data.models.my_wines;

import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;
import com.pelvetro.network.response.my_wines.MyWinesResponseParentItem;

import java.util.ArrayList;
import java.util.List;

public class MyWinesParentItem implements ParentListItem {
    public static final int RECOMMENDATION_POSITION = 3;

    private String title;
    private boolean expandable;
    private int iconRes;
    private ArrayList<MyWinesResponseParentItem> items;
    private boolean tagRecommendation;

    public MyWinesParentItem(String title, int iconRes,
                             ArrayList<MyWinesResponseParentItem> items, boolean tagRecommendation) {
        this.title = title;
        this.expandable = false;
        this.iconRes = iconRes;
        this.items = items;
        this.tagRecommendation = tagRecommendation;
    }

    public String getTitle() {
        return title;
    }

    public int getIconRes() {
        return iconRes;
    }

    public ArrayList<MyWinesResponseParentItem> getItems() {
        return items;
    }

    public boolean isTagRecommendation() {
        return tagRecommendation;
    }

    @Override
    public String toString() {
        return "MyWinesParentItem{" +
                "title='" + title + '\'' +
                ", expandable=" + expandable +
                ", iconRes=" + iconRes +
                ", items=" + items +
                ", tagRecommendation=" + tagRecommendation +
                '}';
    }

    @Override
    public boolean isInitiallyExpanded() {
        return false;
    }

    @Override
    public List<MyWinesResponseParentItem> getChildItemList() {
        return items;
    }

    public boolean isExpandable() {
        return expandable;
    }

    public void setExpandable(boolean expandable) {
        // A null or empty item list makes this call do nothing, so a group with nothing to show
        // stays non-expandable even when true is passed.
        if (items != null &&items.size() > 0) {
            this.expandable = expandable;
        }
    }
}
