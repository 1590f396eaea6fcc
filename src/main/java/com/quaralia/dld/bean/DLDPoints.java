/*
 * Holder for one coordinate pair, gisx and gisy, kept as strings.
 */
package com.quaralia.dld.bean;

public class DLDPoints {
    public String gisx = "";
    public String gisy = "";
}
