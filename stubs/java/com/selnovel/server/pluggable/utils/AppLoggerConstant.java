package com.selnovel.server.pluggable.utils;

/**
 * Stand-in for the platform's logger names.
 */
public class AppLoggerConstant {

	public static final String LOGGER_ID = "cloudDrive";
}
