package com.zenratra.utils;

/**
 * Reads a version string from a class's static field, e.g. a library's BuildConfig.VERSION_NAME.
 */
public class VersionUtils {
    /** The field's value, or null when the class or field is absent. */
    public static String getVersion(String className, String fieldName) {
        try {
            Object value = Class.forName(className).getField(fieldName).get(null);
            return value == null ? null : String.valueOf(value);
        } catch (Throwable e) {
            return null;
        }
    }
}
