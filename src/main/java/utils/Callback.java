/*
 * Callback with one method; its result is untyped, so callers cast or convert it.
 */
package utils;

public interface Callback {
    void onResult(Object result);
}
