/*
 * Callback that receives the data of a successful response, of type T.
 */
package com.zenvorio.gwei.util;

public interface OnResponseSuccessListener<T> {
    void onResponseSuccess(T data);
}
