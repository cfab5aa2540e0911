/*
 * Delivers a result of type T and a request to close; fragments receive presenters through
 * onResult, and presenters call close.
 */
package cn.fenrarix.gthmta.ui.contract;

public interface ResultCallback<T> {
    void onResult(T result);

    void close();
}
