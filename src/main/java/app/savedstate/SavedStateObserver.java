/*
 * Lifecycle observer that switches the isAllowingSavingState flag on a shared registry as its
 * owner's lifecycle moves. It acts only once it is added to the owner's lifecycle, and events
 * other than ON_START and ON_STOP leave the flag unchanged.
 */
package app.savedstate;

import registry.SavedStateRegistry;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

public final class SavedStateObserver implements LifecycleEventObserver {
	public final SavedStateRegistry registry;

	public SavedStateObserver(SavedStateRegistry registry) {
		this.registry = registry;
	}

	// Saving state is allowed between ON_START and ON_STOP
	@Override
	public final void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
		final SavedStateRegistry registry = this.registry;
		if (event == Lifecycle.Event.ON_START) {
			registry.isAllowingSavingState = true;
		} else if (event == Lifecycle.Event.ON_STOP) {
			registry.isAllowingSavingState = false;
		}
	}
}
