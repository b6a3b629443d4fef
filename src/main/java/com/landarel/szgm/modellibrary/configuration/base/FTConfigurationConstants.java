/*
 * Adds the absolute base addresses; because it extends the path constants, callers reach all of
 * them through this one class name.
 */
package com.landarel.szgm.modellibrary.configuration.base;

/**
 * Base Constants for API paths.
 */
public class FTConfigurationConstants extends FTBaseConfigurationConstants {

    public static final String farabiSZGMPortal = "https://services.example/portal";
    /**
     * The trailing slash is needed: onContentServer's pattern expects a slash after the host, and
     * "api/" is appended straight after it.
     */
    public static final String farabiSZGMRestServices = "https://services.example/RestServices/";
}
