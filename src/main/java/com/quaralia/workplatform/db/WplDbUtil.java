/*
 * Declares a class with no fields or methods.
 */
package com.quaralia.workplatform.db;

public class WplDbUtil {
}
