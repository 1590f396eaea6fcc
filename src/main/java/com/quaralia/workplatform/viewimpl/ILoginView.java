/*
 * Single callback reporting whether login succeeded, with a URL; it does not extend IBaseView.
 */
package com.quaralia.workplatform.viewimpl;

public interface ILoginView {

    void onLoginCallback(boolean success, String url);
}
