package com.spartan.pluggable.logger.alarms;

/**
 * Stand-in for the platform's alarm: an id, the HTTP status it answers and its message, with %s
 * for the subject.
 */
public class AppAlarm {

	private final String alarmID;

	private final int alarmStatus;

	private final String message;

	public AppAlarm(String alarmID, int alarmStatus, String message) {
		this.alarmID = alarmID;
		this.alarmStatus = alarmStatus;
		this.message = message;
	}

	public String getAlarmID() {
		return alarmID;
	}

	public int getAlarmStatus() {
		return alarmStatus;
	}

	public String getMessage() {
		return message;
	}
}
