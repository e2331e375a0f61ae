/*
 * Looks up the public Throwable.addSuppressed(Throwable) method by reflection once, when the class
 * loads, and keeps it in a static field for SuppressionHandler.
 */
package app.suppression;

import java.lang.reflect.Method;

import kotlin.jvm.internal.Intrinsics;

public abstract class ThrowableSuppression {
	public static final Method addSuppressedMethod;

	static {
		Method[] throwableMethods = Throwable.class.getMethods();
		Method found = null;
		for (Method method : throwableMethods) {
			if (Intrinsics.areEqual(method.getName(), "addSuppressed")) {
				Class<?>[] parameterTypes = method.getParameterTypes();
				Object singleParameterType = parameterTypes.length == 1 ? parameterTypes[0] : null;
				// Only a method whose single parameter type is exactly Throwable matches. If none
				// does, addSuppressedMethod stays null, so callers must check for null before
				// invoking it.
				if (Intrinsics.areEqual(singleParameterType, Throwable.class)) {
					found = method;
					break;
				}
			}
		}
		addSuppressedMethod = found;

		// getSuppressed is looked up as well, but the result is not used
		int index = 0;
		while (index < throwableMethods.length
				&& !Intrinsics.areEqual(throwableMethods[index].getName(), "getSuppressed")) {
			index++;
		}
	}
}
