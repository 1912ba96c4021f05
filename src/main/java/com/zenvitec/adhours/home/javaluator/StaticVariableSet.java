/*
 * Stores variable values by name in a hash map. get returns null for any name never set, and set
 * overwrites an earlier value for the same name.
 */
package com.zenvitec.adhours.home.javaluator;

import java.util.HashMap;
import java.util.Map;

import com.fathzer.soft.javaluator.AbstractVariableSet;

/**
 To support variables 
 */
public class StaticVariableSet<T> implements AbstractVariableSet<T> {

	/**
	 * Keyed by variable name; a null key or value is accepted as HashMap allows.
	 */
	private final Map<String, T> map = new HashMap<String, T>();

	public T get(String variable) {
		return map.get(variable);
	}
	
	public void set(String variable, T value) {
		map.put(variable, value);
	}
}
