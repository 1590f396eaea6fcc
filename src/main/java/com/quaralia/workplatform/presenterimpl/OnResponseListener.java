/*
 * Single-method callback that receives a successful result of any type as an Object.
 */
package com.quaralia.workplatform.presenterimpl;

public interface OnResponseListener
{
    /**
     * 成功回调
     */
    void onResponse(Object response);
}
