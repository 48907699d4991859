package com.pelvetro.adapters.my_wines;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bignerdranch.expandablerecyclerview.Adapter.ExpandableRecyclerAdapter;
import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;
import com.bignerdranch.expandablerecyclerview.Model.ParentWrapper;
import com.bignerdranch.expandablerecyclerview.ViewHolder.ChildViewHolder;
import com.bignerdranch.expandablerecyclerview.ViewHolder.ParentViewHolder;
import com.pelvetro.network.response.my_wines.MyWinesResponseParentItem;

import java.util.List;

/**
 * An expandable adapter whose children come in several view types. Each type has its own factory
 * method, which subclasses supply.
 */
public abstract class MyWinesDetailAdapterAbstract<PVH extends ParentViewHolder, CVH extends ChildViewHolder> extends ExpandableRecyclerAdapter<PVH, CVH> {

    /** view types of the child rows **/
    public static final int TYPE_TASTING_NOTES = 1;
    public static final int TYPE_WINES_CELLAR = 2;
    public static final int TYPE_WINES_WISH_LIST = 3;
    public static final int TYPE_WINES_RECOMMENDATION = 4;
    public static final int TYPE_COLLAPSE = 5;
    public static final int TYPE_COLUMN_TITLES = 6;
    public static final int TYPE_NO_DATA = 7;

    /**
     * TYPE_PARENT (0) must differ from the child types 1 to 7. getItemViewType returns these
     * values directly and onCreateViewHolder switches on them.
     */
    private static final int TYPE_PARENT = 0;


    /**
     * Primary constructor.
     *
     * @param itemList List of {@link ParentListItem} objects
     *                 to be added to the list
     */
    public MyWinesDetailAdapterAbstract(List<? extends ParentListItem> itemList) {
        super(itemList);
    }


    /**
     * Method used by {@link RecyclerView.Adapter} to create a new ViewHolder.
     *
     * @param viewGroup Views that come under the parentView
     * @param viewType  Type of view to be created
     * @return A new ParentViewHolder or ChildViewHolder that holds a View of the given view type.
     * @throws IllegalStateException if incorrect ViewType is found
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        switch (viewType) {
            case TYPE_PARENT:
                PVH pvh = onCreateParentViewHolder(viewGroup);
                // Registering the adapter as listener lets header taps reach its expand/collapse
                // handling. A parent holder without it would not react.
                pvh.setParentListItemExpandCollapseListener(this);
                return pvh;
            case TYPE_TASTING_NOTES:
                return onCreateChildTastingNotesViewHolder(viewGroup);
            case TYPE_WINES_CELLAR:
                return onCreateChildWinesCellarViewHolder(viewGroup);
            case TYPE_WINES_WISH_LIST:
                return onCreateChildWinesWishListViewHolder(viewGroup);
            case TYPE_WINES_RECOMMENDATION:
                return onCreateChildWinesRecommendationViewHolder(viewGroup);
            case TYPE_COLLAPSE:
                // Collapse rows use the library's generic onCreateChildViewHolder.
                return onCreateChildViewHolder(viewGroup);
            case TYPE_COLUMN_TITLES:
                return onCreateChildColumnTitlesViewHolder(viewGroup);
            case TYPE_NO_DATA:
                return onCreateChildNoDataViewHolder(viewGroup);
            default:
                // Any other type reported by a child model, for example 8, fails here.
                throw new IllegalStateException("Incorrect ViewType found");
        }
    }

    /**
     * @param position Position to be viewed
     * @return View type of the list item at {@code position}
     * @throws IllegalStateException if object added is {@code null}
     */
    @Override
    public int getItemViewType(int position) {
        // Parent rows arrive wrapped in ParentWrapper. Every other row must be a
        // MyWinesResponseParentItem, or the cast below throws ClassCastException.
        Object object = getListItem(position);
        if (object instanceof ParentWrapper) {
            return TYPE_PARENT;
        } else if (object == null) {
            throw new IllegalStateException("Null object added");
        } else {
            return ((MyWinesResponseParentItem) object).getViewType();
        }
    }


    public abstract CVH onCreateChildTastingNotesViewHolder(ViewGroup childViewGroup);

    public abstract CVH onCreateChildWinesCellarViewHolder(ViewGroup childViewGroup);

    public abstract CVH onCreateChildWinesWishListViewHolder(ViewGroup childViewGroup);

    public abstract CVH onCreateChildWinesRecommendationViewHolder(ViewGroup childViewGroup);

    public abstract CVH onCreateChildColumnTitlesViewHolder(ViewGroup childViewGroup);

    public abstract CVH onCreateChildNoDataViewHolder(ViewGroup childViewGroup);
}
