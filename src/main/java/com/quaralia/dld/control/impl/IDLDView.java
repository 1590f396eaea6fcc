/*
 * Result callback: a success flag plus an error message; DLDMainPresenter calls it only with false
 * when a request fails.
 */
package com.quaralia.dld.control.impl;

public interface IDLDView {
    void onCallback(boolean success, String error);
}
