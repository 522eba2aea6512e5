/*
 * A no-argument completion callback, which ApiSpace runs once init data is loaded.
 */
package com.cybenia.common.callback;

public interface IBack {
    void callBack();
}
