package app.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Runtime annotation marked with {@link TypeMarker}.
 */
@TypeMarker
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface Tagged {

}
