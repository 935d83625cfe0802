/*
 * A callback that receives one value and may throw any exception.
 */
package com.dradator.common;

public interface Action<T> {
	void execute(T t) throws Exception;
}
