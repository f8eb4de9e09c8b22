/*
 * Callback interface with one method, which receives a single boolean outcome.
 */
package com.uu.plugin.bean.request;

public interface OrderQueryListener {

    void orderQueryResult(boolean result);

}
