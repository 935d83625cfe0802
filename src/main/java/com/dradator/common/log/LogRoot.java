/*
 * Hands out one DefaultLogger, which both getters return.
 */
package com.dradator.common.log;

public class LogRoot {
	private static final ILogger logger = new DefaultLogger();

	public static ILogger getLogger() {
		return logger;
	}

	public static ILogger getDebugLogger() {
		return logger;
	}
}
