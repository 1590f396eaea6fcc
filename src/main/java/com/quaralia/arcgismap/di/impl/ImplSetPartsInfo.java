/*
 * Callback that MapApi.getPartsInfo uses to build a view from an identify result.
 */
package com.quaralia.arcgismap.di.impl;

import android.view.View;

import com.esri.core.tasks.identify.IdentifyResult;

public interface ImplSetPartsInfo {

    View setPartsInfo(IdentifyResult results);

}
