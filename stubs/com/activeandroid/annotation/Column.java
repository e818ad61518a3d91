/*
 * Stand-in for ActiveAndroid's @Column (com.activeandroid.annotation), which no registry serves.
 */
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {
    enum ForeignKeyAction { NO_ACTION, CASCADE }

    enum ConflictAction { FAIL, REPLACE }

    String name();

    boolean unique() default false;

    ConflictAction onUniqueConflict() default ConflictAction.FAIL;

    /** Applies to a column that holds another Model: what deleting the referenced row does here. */
    ForeignKeyAction onDelete() default ForeignKeyAction.NO_ACTION;
}
