// Small replacement of ActiveAndroid's @Column (doing the real work with the rest of com.activeandroid here),
// written from the app's callers: a field stored in a column of its model's table.
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {
    enum ConflictAction {ROLLBACK, ABORT, FAIL, IGNORE, REPLACE}

    /** The column name; empty means the field's name. */
    String name() default "";

    /** Makes the column UNIQUE when the table is created. */
    boolean unique() default false;

    ConflictAction onUniqueConflict() default ConflictAction.FAIL;
}
