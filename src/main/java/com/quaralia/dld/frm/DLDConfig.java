/*
 * Declares an empty public class that holds no fields or methods.
 */
package com.quaralia.dld.frm;

public class DLDConfig {
}
