package com.tordarix.callback;

/**
 * A callback that gives a value.
 */
public interface FuncionGet<T> {

	T get();
}
