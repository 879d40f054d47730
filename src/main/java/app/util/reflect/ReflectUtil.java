/*
 * Invokes a Method reflectively after forcing it accessible, so non-public methods can be called;
 * exceptions from invoke propagate to the caller.
 */
package app.util.reflect;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ReflectUtil {
	public static Object invokeMethod(Object obj, Method method,
			Object... args) throws IllegalAccessException,
			InvocationTargetException {
		method.setAccessible(true);
		return method.invoke(obj, args);
	}

}
