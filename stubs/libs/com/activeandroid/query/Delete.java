/*
 * Stand-in for ActiveAndroid (not served by any registry): the start of a query that deletes
 * rows. Only the calls the app makes: new Delete(), from(Class).
 */
package com.activeandroid.query;

import com.activeandroid.Model;

/**
 * Deletes rows: {@code new Delete().from(Item.class).where("a = ?", x).execute()}; without a
 * where clause every row of the table goes.
 */
public final class Delete {

    public Delete() {
    }

    public From from(Class<? extends Model> table) {
        return new From(table, true, false);
    }
}
