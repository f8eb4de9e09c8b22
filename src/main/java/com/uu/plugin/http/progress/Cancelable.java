/*
 * Lets a loading dialog abort the work it stands for; ResultSubscriber implements it by
 * unsubscribing.
 */
package com.uu.plugin.http.progress;

public interface Cancelable {

    /**
     * 取消操作
     */
    public void cancel();

}
