/*
 * Declares a utility class that has no fields or methods.
 */
package com.talsavex.taxicab.utils;

public class DialogUtils {
}
