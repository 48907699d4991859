/*
 * Stores create-wine grape names in an ActiveAndroid table and queries them back. saveToDB inserts
 * one row per name without removing old rows, so removeInDB clears the table before a fresh set is
 * stored. getList returns the stored grapes that match a text filter, minus the grapes already
 * picked.
 */
package com.pelvetro.network.response.createNewWine;

import android.text.TextUtils;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;

import java.util.ArrayList;
import java.util.List;

@Table(name = CreateWineGrapesList.TABLE_NAME, id = "_id")
public class CreateWineGrapesList extends Model{

    public static final String TABLE_NAME = "create_wine_grapes_list";
    public static final String GRAPE_COLUMN = "grape_column";

    @Column(name = GRAPE_COLUMN)
    private String grape;

    /**
     * This field is not a column, so it is never stored and is false on every row loaded from the
     * table.
     */
    private boolean pressState;

    public CreateWineGrapesList() {
        super();
    }
    public CreateWineGrapesList(String grape) {
        super();
        this.grape = grape;
    }

    public CreateWineGrapesList(String grape, boolean pressState) {
        super();
        this.grape = grape;
        this.pressState = pressState;
    }

    public static void saveToDB(ArrayList<String> grapesList) {
        // A null or empty list saves nothing.
        if (grapesList != null && !grapesList.isEmpty()) {
            for (String grape : grapesList) {
                CreateWineGrapesList grapesDB = new CreateWineGrapesList(grape);
                // Each name gets its own row, so duplicate names give duplicate rows; getList
                // folds these by grouping on the grape column.
                grapesDB.save();
            }
        }
    }

    public static void removeInDB() {
        new Delete().from(CreateWineGrapesList.class).execute();
    }

    public static List<CreateWineGrapesList> getList(String filter, ArrayList<String> chooseList) {
        // Grouping on the grape column returns each name once even when it was saved several
        // times.
        From from = new Select()
                .distinct()
                .from(CreateWineGrapesList.class)
                .groupBy(GRAPE_COLUMN);
        StringBuilder builder = null;
        // values are bound as query arguments instead of being written into the clause
        List<Object> args = new ArrayList<>();
        if (!TextUtils.isEmpty(filter)) {
            builder = new StringBuilder(GRAPE_COLUMN);
            builder.append(" like ?");
            // Wrapping the filter in % matches it anywhere in the name, and SQLite's LIKE ignores
            // case for ASCII letters.
            args.add("%" + filter + "%");
        }
        if(chooseList != null && chooseList.size() > 0) {
            if(builder == null) {
                builder = new StringBuilder();
            } else {
                builder.append(" AND ");
            }
            // Example: filter "Mer" and chooseList ["Syrah", "Merlot"] give "grape_column like ?
            // AND grape_column != ? AND grape_column != ?" with the args "%Mer%", "Syrah" and
            // "Merlot".
            for (int index = 0; index < chooseList.size(); index++) {
                builder.append(GRAPE_COLUMN).append(" != ?");
                args.add(String.valueOf(chooseList.get(index)));
                if(index < chooseList.size() - 1) {
                    builder.append(" AND ");
                }
            }
        }
        // With no filter and no picks, no where clause is added and every grape is returned.
        if(builder != null) {
            from.where(builder.toString(), args.toArray());
        }
        return from.execute();
    }

    public String getGrape() {
        return grape;
    }

    public boolean isPressState() {
        return pressState;
    }

    @Override
    public String toString() {
        return "CreateWineGrapesList{" +
                "grape='" + grape + '\'' +
                ", pressState=" + pressState +
                '}';
    }
}
