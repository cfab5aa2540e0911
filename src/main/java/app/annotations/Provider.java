package app.annotations;

/**
 * An object capable of supplying instances of a given type.
 *
 * @param <T> the type of supplied instances.
 */
public interface Provider<T> {

	/**
	 * Supplies an instance of the provided type.
	 *
	 * @return the provided instance
	 */
	T get();

}
