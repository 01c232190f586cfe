package com.ss.android.common.util;

import java.lang.ref.Reference;

public class RefUtils {

	/**
	 * Resolves a reference. 
	 * @param ref A reference object
	 * @return The original object or null if the reference is null
	 */
	public static <T> T dereference(Reference<T> ref) {
		// A cleared reference and a null reference both give null, so callers cannot tell them
		// apart.
		return ref != null ? ref.get() : null;
	}

	/**
	 * Safely cast an object to a type or return null if it's not an instance of that type.
	 * @param obj The object to cast
	 * @param type The type to cast to.
	 * @return An object of type T or null if the type is wrong.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T castOrNull(Object obj, Class<T> type) {

		// A null type or null object yields null rather than throwing.
		if(type != null && obj != null) {

			if(type.isInstance(obj)) {

				return (T)obj;
			}
		}
		return null;
	}

}
