/*
 * Stand-in for ActiveAndroid (not served by any registry): the base class of the app's stored
 * models, with the members the app calls (save, getId, getMany). Written from the app's callers.
 */
package com.activeandroid;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.query.Select;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of the table named by the subclass's @Table. Subclasses need a no-argument constructor,
 * which the queries use to build the rows they read.
 */
public abstract class Model {

    private Long mId;

    /**
     * @return the row id, or null while the model has not been saved or loaded
     */
    public final Long getId() {
        return mId;
    }

    /**
     * Not named like a setter, so Jackson never takes it for a model's own "id" (VideoBody's).
     */
    final void assignId(long id) {
        mId = id;
    }

    /**
     * Inserts the model as a new row the first time and writes its row again after that (also
     * when the row has been deleted in between). A Model field is stored as that model's id, so
     * it must have been saved first to be linked.
     *
     * @return the row id
     */
    public final Long save() {
        TableInfo info = TableInfo.of(getClass());
        ContentValues values = info.toContentValues(this);
        SQLiteDatabase db = ActiveAndroid.getDatabase();
        if (mId != null) {
            values.put(info.getIdName(), mId);
            db.replaceOrThrow(info.getTableName(), null, values);
        } else {
            if (values.size() == 0) {
                values.putNull(info.getIdName());
            }
            mId = db.insertOrThrow(info.getTableName(), null, values);
        }
        return mId;
    }

    /**
     * The rows of the given class whose column foreignKey holds this model's id; empty while this
     * model has no id.
     */
    protected final <T extends Model> List<T> getMany(Class<T> type, String foreignKey) {
        if (mId == null) {
            return new ArrayList<>();
        }
        return new Select().from(type).where(foreignKey + " = ?", mId).execute();
    }
}
