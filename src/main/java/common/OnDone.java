/*
 * Callback with one method that receives a single untyped result.
 */
package common;

public interface OnDone {
    void onResult(Object obj);
}
