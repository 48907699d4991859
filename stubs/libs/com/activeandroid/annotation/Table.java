/*
 * Stand-in for ActiveAndroid (not served by any registry): the @Table annotation, written from the
 * app's model classes.
 */
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a Model subclass as stored in the table {@link #name()}. The row id lives in the column
 * {@link #id()}, "Id" unless the model names another one (several use "_id").
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Table {

    String name();

    String id() default "Id";
}
