package com.selnovel.server.pluggable.utils.bean;

import com.spartan.pluggable.logger.alarms.AppAlarm;

import java.util.LinkedHashMap;

/**
 * Stand-in for the platform's answer: its entries are the JSON body, an alarm adds its id.
 */
public class ResponseBean extends LinkedHashMap<String, Object> {

	private AppAlarm alarm;

	public void add(String key, Object value) {
		put(key, value);
	}

	public void addAlarm(AppAlarm appAlarm) {
		alarm = appAlarm;
		put("alarmId", appAlarm.getAlarmID());
	}

	public AppAlarm getAlarm() {
		return alarm;
	}
}
