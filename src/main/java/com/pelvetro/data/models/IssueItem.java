/*
 * Expandable list parent for one help issue. It holds a header, a text and a list of child items,
 * which the expandable RecyclerView library reads through getChildItemList.
 */
package com.pelvetro.data.models;

import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;

import java.util.List;

public class IssueItem implements ParentListItem {
    private String mStrText;
    private String mStrHeader;
    private List<Object> mStrListIssueList;

    public String getmStrText() {
        return mStrText;
    }

    public void setmStrText(String mStrText) {
        this.mStrText = mStrText;
    }

    public String getmStrHeader() {
        return mStrHeader;
    }

    public void setmStrHeader(String mStrHeader) {
        this.mStrHeader = mStrHeader;
    }

    public void setmStrListIssueList(List<Object> mStrListIssueList) {
        this.mStrListIssueList = mStrListIssueList;
    }

    /**
     * Returns the list given to the setter without copying it. It is null until
     * setmStrListIssueList is called.
     */
    @Override
    public List<?> getChildItemList() {
        return mStrListIssueList;
    }

    /**
     * Returning false makes every issue start collapsed.
     */
    @Override
    public boolean isInitiallyExpanded() {
        return false;
    }
}
