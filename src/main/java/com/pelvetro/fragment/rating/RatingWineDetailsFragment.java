/*
 * Shows the full record of one wine, fetched by id, as a one-row list so the rating listener can
 * be passed to the row adapter. newInstance puts the id in the arguments and sets the listener
 * through a setter. onCreateView prepares the list, and onViewCreated sends a WineItemRequest. On
 * a valid response, the result is wrapped in a WineDetailsAdapter together with mListener.
 */
package com.pelvetro.fragment.rating;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvetro.R;
import com.pelvetro.data.models.wineResponse.WineResponseItem;
import com.pelvetro.fragment.BaseFragment2;
import com.pelvetro.network.BaseErrorRequestListenerWithHideProgress;
import com.pelvetro.network.requests.wine.WineItemRequest;
import com.pelvetro.network.response.wine.WineItemResponse;
import com.pelvetro.util.DividerItemDecoration;
import com.pelvetro.util.ValidateResponse;

import java.util.ArrayList;

/**
 * Подробное описание вино на которое был сделан клик
 *
 */
public class RatingWineDetailsFragment extends BaseFragment2 {

    /**
     * Shared by newInstance and onViewCreated. If it is missing, getLong returns 0 and the request
     * is still sent with id 0.
     */
    public static final String WINE_ID_KEY = "WINE_ID_KEY";

    private RecyclerView mRecyclerView; // Вью списка

    private RatingWineContainerSetReviewRatingListener mListener; // Слушатель установки рейтинга вина

    /**
     * The framework needs a public no-argument constructor to recreate the fragment. On recreation
     * the arguments come back, but mListener, held only in a field, does not.
     */
    public RatingWineDetailsFragment() { }


    /**
     * Создание фрагмента
     *
     * @param wineId   - ID вина
     * @param listener - слушатель установки рейтинга вина
     */
    public static RatingWineDetailsFragment newInstance(final long wineId, final RatingWineContainerSetReviewRatingListener listener){
        RatingWineDetailsFragment ratingWineDetailsFragment = new RatingWineDetailsFragment();
        final Bundle bundle = new Bundle(1);
        bundle.putLong(WINE_ID_KEY, wineId);
        ratingWineDetailsFragment.setArguments(bundle);
        ratingWineDetailsFragment.setReviewRatingListener(listener);
        return ratingWineDetailsFragment;
    }

    /**
     * The listener is passed straight into the adapter when data arrives, so it must be set before
     * the response comes back to reach the rows.
     */
    public void setReviewRatingListener(final RatingWineContainerSetReviewRatingListener listener) {
        mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.default_recycler_view_with_empty_text, container, false);
        // The shared layout also has an empty-text view, but this fragment uses only the list.
        mRecyclerView = rootView.findViewById(R.id.default_recycler_view_with_empty_text_recycler_view);

        final LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(llm);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity()));
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final Bundle bundle = getArguments();
        if (bundle != null) {
            // A bundle exists only when arguments were set, as newInstance does. Without one, no
            // request is made and the list stays empty.
            final long wineId = bundle.getLong(WINE_ID_KEY);

            final WineItemRequest request = new WineItemRequest(wineId);
            // The request starts from onViewCreated, so every new view reloads the wine.
            getMainActivity().getRequestManager().execute(request, new BaseErrorRequestListenerWithHideProgress<WineItemResponse>(getBaseActivity()) {
                @Override
                public void onRequestSuccess(WineItemResponse response) {
                    if (ValidateResponse.checkValidateResponse(response, RatingWineDetailsFragment.this.getMainActivity())) {
                        // The view can be gone by the time the response arrives; the guard skips
                        // filling the list then.
                        if (mRecyclerView != null) {
                            // A list of one item, so the adapter renders exactly this wine.
                            final ArrayList<WineResponseItem> wineItems = new ArrayList<>(1);
                            wineItems.add(response.getData());
                            mRecyclerView.setAdapter(new WineDetailsAdapter(RatingWineDetailsFragment.this.getBaseActivity(), wineItems, mListener));
                        }
                    }
                    // The base success handling runs after the list is set, whether or not
                    // validation passed.
                    super.onRequestSuccess(response);
                }
            });
        }
    }

}
