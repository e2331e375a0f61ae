/*
 * Supplies a saved-state Bundle in one of two modes, fixed at construction by kind. Kind 0 keeps
 * an insertion-ordered set of class names, registers itself with the registry under the restarter
 * key, and saves that set as a string list. Kind 1 wraps the activity and saves an empty Bundle.
 */
package app.savedstate;

import androidx.savedstate.SavedStateRegistry;

import android.os.Bundle;

import ui.MainActivity;

import java.util.ArrayList;
import java.util.LinkedHashSet;

public final class RestarterSavedState implements SavedStateRegistry.SavedStateProvider {
	// 0: classes to restore, 1: activity delegate state
	public final int kind;
	public final Object source;

	public RestarterSavedState(SavedStateRegistry registry) {
		this.kind = 0;
		this.source = new LinkedHashSet();
		registry.registerSavedStateProvider("androidx.savedstate.Restarter", this);
	}

	public RestarterSavedState(MainActivity activity) {
		this.kind = 1;
		this.source = activity;
	}

	@Override
	public Bundle saveState() {
		switch (this.kind) {
			case 0: {
				final Bundle bundle = new Bundle();
				// The set is copied into an ArrayList because putStringArrayList takes one, and
				// the copy keeps the set's insertion order.
				bundle.putStringArrayList("classes_to_restore",
					new ArrayList((LinkedHashSet)this.source));

				return bundle;
			}
			default: {
				final Bundle bundle = new Bundle();
				((MainActivity)this.source).getDelegate().getClass();

				return bundle;
			}
		}
	}
}
