/*
 * Marks a field that DbManager stores; name is the quoted SQL column name and is matched by name
 * when rows are read back.
 */
package cn.fenrarix.gthmta.data.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** A stored field; the isId column names the rows that delete removes. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
    String name();

    boolean isId() default false;
}
