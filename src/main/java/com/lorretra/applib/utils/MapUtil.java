/*
 * Declares an empty public utility class with no fields or methods.
 */
package com.lorretra.applib.utils;

public class MapUtil {
}
