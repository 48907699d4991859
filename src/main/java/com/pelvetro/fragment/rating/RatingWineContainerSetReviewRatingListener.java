package com.pelvetro.fragment.rating;

/**
 * Receives the rating chosen in the wine details list. It is handed to WineDetailsAdapter.
 */
public interface RatingWineContainerSetReviewRatingListener {

    /**
     * Установка рейтинга (оценки) вина
     *
     * @param review_rating - уровень
     */
    void setReviewRating(final int review_rating);

}
