/*
 * Single-method callback that receives a failure of any type as an Object.
 */
package com.quaralia.workplatform.presenterimpl;

public interface OnFaliureListener
{
    /**
     * 失败回调
     */
    void onFailure(Object failure);
}
