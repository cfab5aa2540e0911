package app.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Runtime annotation carrying an optional name.
 */
@AnnotationMarker
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface Named {

	/**
	 * Returns the name option.
	 *
	 * @return the name option
	 */
	String value() default "";

}
