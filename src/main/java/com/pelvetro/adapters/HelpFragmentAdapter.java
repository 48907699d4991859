/*
 * Backs an expandable help list in which each parent row is an issue header and its children are
 * lines of text. The base ExpandableRecyclerAdapter asks for parent and child holders and binds
 * them. This adapter inflates the two row layouts and copies the header or the text into them. The
 * parent holder switches its arrow between expand-less and expand-more whenever its expanded state
 * changes.
 */
package com.pelvetro.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bignerdranch.expandablerecyclerview.Adapter.ExpandableRecyclerAdapter;
import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;
import com.bignerdranch.expandablerecyclerview.ViewHolder.ChildViewHolder;
import com.bignerdranch.expandablerecyclerview.ViewHolder.ParentViewHolder;
import com.pelvetro.R;
import com.pelvetro.data.models.IssueItem;
import com.pelvetro.util.DrawablePicker;

import java.util.ArrayList;

public class HelpFragmentAdapter extends ExpandableRecyclerAdapter<HelpFragmentAdapter.CustomParentViewHolder, HelpFragmentAdapter.CustomChildViewHolder> {
    private LayoutInflater mInflater;
    /**
     * Used by the parent holders to load the arrow drawables, which is why those holder classes
     * are inner rather than static.
     */
    private Context mContext;

    public HelpFragmentAdapter(Context mContext, ArrayList<ParentListItem> parents) {
        super(parents);
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public CustomParentViewHolder onCreateParentViewHolder(ViewGroup parentViewGroup) {
        // attachToRoot is false because the RecyclerView adds the row itself.
        View recipeView = mInflater.inflate(R.layout.item_help_parent, parentViewGroup, false);
        return new CustomParentViewHolder(recipeView);
    }

    @Override
    public CustomChildViewHolder onCreateChildViewHolder(ViewGroup childViewGroup) {
        View ingredientView = mInflater.inflate(R.layout.item_help_child, childViewGroup, false);
        return new CustomChildViewHolder(ingredientView);
    }

    @Override
    public void onBindParentViewHolder(CustomParentViewHolder parentViewHolder, int position, ParentListItem parentListItem) {
        // Because of this cast, every parent given to the constructor must be an IssueItem; any
        // other ParentListItem type throws ClassCastException here.
        IssueItem issueItem = (IssueItem) parentListItem;
        parentViewHolder.mTextViewIssueHeader.setText(issueItem.getmStrHeader());
    }

    @Override
    public void onBindChildViewHolder(CustomChildViewHolder childViewHolder, int position, Object childListItem) {
        // Child items must be Strings for the same reason.
        String issue = (String) childListItem;
        childViewHolder.mCustomIssueText.setText(issue);
    }

    class CustomParentViewHolder extends ParentViewHolder {
        public TextView mTextViewIssueHeader;
        public ImageView mParentDropDownArrow;

        public CustomParentViewHolder(View itemView) {
            super(itemView);
            mTextViewIssueHeader = (TextView) itemView.findViewById(R.id.parent_list_item_abuse_title_text_view);
            mParentDropDownArrow = (ImageView) itemView.findViewById(R.id.parent_list_item_expand_arrow);
        }

        @Override
        public void setExpanded(boolean expanded) {
            // The base call keeps the library's expanded state, and the icon below follows it.
            super.setExpanded(expanded);
            if (expanded) {
                mParentDropDownArrow.setImageDrawable(DrawablePicker.getDrawableResources(mContext, R.drawable.ic_expand_less));
            } else {
                mParentDropDownArrow.setImageDrawable(DrawablePicker.getDrawableResources(mContext, R.drawable.ic_expand_more));
            }
        }
    }

    class CustomChildViewHolder extends ChildViewHolder {
        public TextView mCustomIssueText;

        public CustomChildViewHolder(View itemView) {
            super(itemView);
            mCustomIssueText = (TextView) itemView.findViewById(R.id.child_list_item_crime_date_text_view);
        }
    }
}
