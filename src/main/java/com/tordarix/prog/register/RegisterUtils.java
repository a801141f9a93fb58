/*
 * STAND-IN: the registration check. No registration key or check logic exists in this program,
 * so it always answers "not registered". Nothing may make it answer true.
 */
package com.tordarix.prog.register;

public class RegisterUtils {

	public static boolean isRegistered() {
		return false;
	}
}
