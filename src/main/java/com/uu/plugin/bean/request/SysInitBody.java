/*
 * Mutable holder of a single public String field, appId, with no methods.
 */
package com.uu.plugin.bean.request;

public class SysInitBody {

    public String appId;

}
