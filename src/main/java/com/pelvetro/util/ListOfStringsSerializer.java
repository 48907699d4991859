/*
 * Lets the ActiveAndroid ORM store List fields as a String column by round-tripping them through
 * Jackson JSON. A new ObjectMapper is created on each call.
 */
package com.pelvetro.util;

import com.activeandroid.serializer.TypeSerializer;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.TypeFactory;

import java.io.IOException;
import java.util.List;

public class ListOfStringsSerializer extends TypeSerializer {
    @Override
    public Class<?> getDeserializedType() {
        return List.class;
    }

    @Override
    public Class<?> getSerializedType() {
        return String.class;
    }

    @Override
    public String serialize(Object data) {
        String result = null;
        // A null list is stored as null. A JSON failure also yields null after the stack trace is
        // printed.
        if (data == null) {
            return null;
        }

        try {
            ObjectMapper objectMapper = new ObjectMapper();
            result = objectMapper.writeValueAsString(data);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    public List<String> deserialize(Object data) {
        List result = null;
        if (data == null) {
            return null;
        }

        ObjectMapper objectMapper = new ObjectMapper();
        try {
            // The stored value must be a String. It is read back as a List of String, and any
            // parse error gives null.
            result = objectMapper.readValue((String) data, TypeFactory.defaultInstance()
                    .constructCollectionType(List.class, String.class));
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }
}
