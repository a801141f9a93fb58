package com.tordarix.prog.controls;

/**
 * Tells whether a menu item is enabled, given the item's data.
 */
public interface IFuncIsEnable {

	boolean isEnabled(Object data);
}
