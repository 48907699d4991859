/*
 * Stand-in for ActiveAndroid (not served by any registry): the set-up object that App passes to
 * ActiveAndroid.initialize. Only the builder calls the app makes are here.
 */
package com.activeandroid;

import android.content.Context;

import com.activeandroid.serializer.TypeSerializer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The model classes to make tables for and the type serializers to store unusual field types
 * with. The database file is "Application.db" in the app's database folder.
 */
public final class Configuration {

    static final String DATABASE_NAME = "Application.db";

    private final Context mContext;
    private final List<Class<? extends Model>> mModelClasses;
    private final List<Class<? extends TypeSerializer>> mTypeSerializers;

    private Configuration(Builder builder) {
        mContext = builder.mContext;
        mModelClasses = Collections.unmodifiableList(new ArrayList<>(builder.mModelClasses));
        mTypeSerializers = Collections.unmodifiableList(new ArrayList<>(builder.mTypeSerializers));
    }

    Context getContext() {
        return mContext;
    }

    List<Class<? extends Model>> getModelClasses() {
        return mModelClasses;
    }

    List<Class<? extends TypeSerializer>> getTypeSerializers() {
        return mTypeSerializers;
    }

    public static class Builder {

        private final Context mContext;
        private final List<Class<? extends Model>> mModelClasses = new ArrayList<>();
        private final List<Class<? extends TypeSerializer>> mTypeSerializers = new ArrayList<>();

        public Builder(Context context) {
            Context application = context.getApplicationContext();
            mContext = application != null ? application : context;
        }

        /**
         * Registers a model class; its table is created by ActiveAndroid.initialize.
         */
        public Builder addModelClass(Class<? extends Model> modelClass) {
            if (!mModelClasses.contains(modelClass)) {
                mModelClasses.add(modelClass);
            }
            return this;
        }

        public Builder addTypeSerializer(Class<? extends TypeSerializer> typeSerializer) {
            if (!mTypeSerializers.contains(typeSerializer)) {
                mTypeSerializers.add(typeSerializer);
            }
            return this;
        }

        public Configuration create() {
            return new Configuration(this);
        }
    }
}
