/*
 * Attaches one throwable to another as suppressed, using the Method that ThrowableSuppression
 * caches, and supplies a default strategy. When no matching method was found the call does
 * nothing, and reflective failures propagate as checked exceptions.
 */
package app.suppression;

import strategy.DefaultStrategy;
import strategy.Strategy;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SuppressionHandler {
	
	public Strategy createStrategy() {
		return new DefaultStrategy();
	}

	public void addSuppressed(Throwable cause,
							  Throwable exception)
		throws IllegalAccessException,
			InvocationTargetException
	{
		final Method addSuppresedMethod = ThrowableSuppression.addSuppressedMethod;
		if (addSuppresedMethod != null) {
			addSuppresedMethod.invoke(cause, exception);
		}
	}
	
}
