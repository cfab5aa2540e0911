/*
 * Marks a class that DbManager stores; name becomes the quoted table name, and onCreated is
 * skipped when the table already existed.
 */
package cn.fenrarix.gthmta.data.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** A class stored as a table; onCreated is SQL run once, right after the table is made. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface DbTable {
    String name();

    String onCreated() default "";
}
