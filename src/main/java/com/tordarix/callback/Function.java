package com.tordarix.callback;

/**
 * A callback without parameters and result.
 */
public interface Function {

	void execute();
}
