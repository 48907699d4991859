/*
 * Stand-in for ActiveAndroid (not served by any registry): the start of a query that reads rows.
 * Only the calls the app makes: new Select(), distinct(), from(Class).
 */
package com.activeandroid.query;

import com.activeandroid.Model;

/**
 * Reads whole rows: {@code new Select().from(Item.class).where("a = ?", x).execute()}.
 */
public final class Select {

    private boolean mDistinct;

    public Select() {
    }

    /**
     * Makes the query SELECT DISTINCT.
     */
    public Select distinct() {
        mDistinct = true;
        return this;
    }

    public From from(Class<? extends Model> table) {
        return new From(table, false, mDistinct);
    }
}
