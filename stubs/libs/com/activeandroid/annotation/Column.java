/*
 * Stand-in for ActiveAndroid (not served by any registry): the @Column annotation, written from
 * the app's model classes (they only ever give a name).
 */
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field of a Model (or of a Model superclass) as stored in the column {@link #name()}.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {

    String name();
}
