package com.spartan.pluggable.logger.api;

import com.spartan.pluggable.logger.alarms.AppAlarm;

import java.util.Map;

/**
 * Stand-in for the platform's logger factory and its alarm catalogue. The last three digits of an
 * alarm id are the HTTP status it answers.
 */
public class LogManagerFactory {

	private static final Map<String, String> MESSAGES = Map.ofEntries(
			Map.entry("DVICD222900200", "Folder %s saved"),
			Map.entry("DVICD242900500", "Folder %s could not be saved"),
			Map.entry("DVICD222932200", "File saved in %s"),
			Map.entry("DVICD242932500", "File could not be saved in %s"),
			Map.entry("DVICD222903200", "%s deleted"),
			Map.entry("DVICD242903500", "%s could not be deleted"),
			Map.entry("DVICD222901200", "File renamed to %s"),
			Map.entry("DVICD242901500", "File could not be renamed to %s"),
			Map.entry("DVICD222902200", "File %s moved"),
			Map.entry("DVICD242902500", "File %s could not be moved"));

	public static LogManager getInstance(String loggerId) {
		return new LogManager(loggerId);
	}

	static AppAlarm getAlarm(String alarmId) {
		return new AppAlarm(alarmId, Integer.parseInt(alarmId.substring(alarmId.length() - 3)),
				MESSAGES.getOrDefault(alarmId, "%s"));
	}
}
