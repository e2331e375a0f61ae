package app.suppression.compat;

import app.suppression.SuppressionHandler;

import java.lang.reflect.InvocationTargetException;

public class LegacySuppressionHandler extends SuppressionHandler {

	// Below SDK 19 the reflective lookup is used instead of the direct call
	@Override
	public final void addSuppressed(Throwable cause,
									Throwable exception)
		throws IllegalAccessException,
			InvocationTargetException
	{
		// When SdkVersion.value is null, it counts as 19 or later, so the direct call is used.
		final Integer sdkVersion = SdkVersion.value;
		if (sdkVersion != null && sdkVersion.intValue() < 19) {
			super.addSuppressed(cause, exception);
			return;
		}

		cause.addSuppressed(exception);
	}
	
}
