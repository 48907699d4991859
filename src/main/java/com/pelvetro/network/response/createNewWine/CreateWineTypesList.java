/*
 * Stores create-wine type names in an ActiveAndroid table. saveToDB adds one row per name and
 * removeInDB clears the table. getWineTypesList loads all rows with the selection flag cleared;
 * the flag exists only in memory.
 */
package com.pelvetro.network.response.createNewWine;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.ArrayList;
import java.util.List;

@Table(name = CreateWineTypesList.TABLE_NAME, id = "_id")
public class CreateWineTypesList extends Model{
    public static final String TABLE_NAME = "create_wine_types_list";
    public static final String WINE_TYPE_COLUMN = "wine_type_column";

    @Column(name = WINE_TYPE_COLUMN)
    private String wineType;

    /**
     * This field is not a column, so setPressState changes only the in-memory object and nothing
     * is stored.
     */
    private boolean pressState;

    public CreateWineTypesList() {
        super();
    }

    public CreateWineTypesList(String wineType) {
        super();
        this.wineType = wineType;
    }

    public static void saveToDB(ArrayList<String> wineTypesList) {
        // A null or empty list saves nothing; duplicate names become separate rows and, unlike the
        // grape list, are not folded when read.
        if (wineTypesList != null && !wineTypesList.isEmpty()) {
            for (String wineType : wineTypesList) {
                CreateWineTypesList typesDB = new CreateWineTypesList(wineType);
                typesDB.save();
            }
        }
    }

    public static void removeInDB() {
        new Delete().from(CreateWineTypesList.class).execute();
    }

    public static List<CreateWineTypesList> getWineTypesList() {
        // No order is requested, so rows come back in whatever order the database returns them.
        List<CreateWineTypesList> wineTypesDBList = new Select()
                .from(CreateWineTypesList.class)
                .execute();
        // Clears the flag on every loaded row so the returned list starts with nothing selected.
        for (int index = 0; index < wineTypesDBList.size(); index++) {
            CreateWineTypesList type = wineTypesDBList.get(index);
            type.setPressState(false);
        }
        return wineTypesDBList;
    }

    public String getWineType() {
        return wineType;
    }

    public boolean isPressState() {
        return pressState;
    }

    public void setPressState(boolean pressState) {
        this.pressState = pressState;
    }

    @Override
    public String toString() {
        return "CreateWineTypesList{" +
                "wineType='" + wineType + '\'' +
                ", pressState=" + pressState +
                '}';
    }
}
