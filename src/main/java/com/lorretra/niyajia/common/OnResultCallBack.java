/*
 * Generic callback that receives a success flag together with a result of type T.
 */
package com.lorretra.niyajia.common;

public abstract class OnResultCallBack<T> {
    public abstract void onResult(boolean isOk,T t);
}
