/*
 * GPS fix holder: an int info type, boxed latitude and longitude that may be null, and a time
 * string.
 */
package com.quaralia.dld.bean;

public class GPS {
    public int InfoType;
    public Double Latitude;
    public Double Longitude;
    public String GpsTime;
}
