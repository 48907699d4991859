/*
 * Stand-in for ActiveAndroid (not served by any registry): the serializer base class that
 * com.pelvetro.util.ListOfStringsSerializer extends.
 */
package com.activeandroid.serializer;

/**
 * Converts a field type that SQLite can't hold (the "deserialized" type, e.g. List) to one it can
 * (the "serialized" type, e.g. String) and back. Registered through
 * Configuration.Builder.addTypeSerializer; a @Column field whose declared type equals
 * {@link #getDeserializedType()} is then stored through it.
 */
public abstract class TypeSerializer {

    public abstract Class<?> getDeserializedType();

    public abstract Class<?> getSerializedType();

    /**
     * @return a value of the serialized type, or null
     */
    public abstract Object serialize(Object data);

    /**
     * @param data the column value, read as the serialized type (never null)
     */
    public abstract Object deserialize(Object data);
}
