/*
 * A log sink with three levels, taking text or an exception.
 */
package com.dradator.common.log;

public interface ILogger {
	void info(String msg);
	void warn(String msg);
	void error(String msg);
	void error(Exception ex);
}
