/*
 * Callback that MapApi.setChangeGps hands a coordinate pair to, returning a double array.
 */
package com.quaralia.arcgismap.di.impl;

public interface ImplChangeGps {
    double[] setChangeGps(double loc_x, double loc_y);
}
