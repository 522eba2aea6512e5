/*
 * Hands back one untyped Object when some work finishes.
 */
package com.cybenia.common.callback;

public interface ObjCallBack {
    void onFinish(Object obj);
}
