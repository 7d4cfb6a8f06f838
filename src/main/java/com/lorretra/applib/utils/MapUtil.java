package com.lorretra.applib.utils;

/**
 * Declares no fields or methods, so there is nothing here to call.
 */
public class MapUtil {
}
