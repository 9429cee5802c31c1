package com.spartan.pluggable.logger.api;

import com.spartan.pluggable.logger.alarms.AppAlarm;

import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stand-in for the platform's logger: out.println logs an alarm with its context, getAlarm reads
 * the catalogue of LogManagerFactory.
 */
public class LogManager {

	public final Out out;

	LogManager(String loggerId) {
		out = new Out(LoggerFactory.getLogger(loggerId));
	}

	public AppAlarm getAlarm(String alarmId) {
		return LogManagerFactory.getAlarm(alarmId);
	}

	public static class Out {

		private final Logger logger;

		Out(Logger logger) {
			this.logger = logger;
		}

		public void println(String alarmId, Object requestHeader, String className, String methodName, Object[] args) {
			logger.info("{} {} {}.{} {}", alarmId, requestHeader, className, methodName, Arrays.toString(args));
		}
	}
}
