package menu;

import app.event.EventStore;

/**
 * Opens the menu after a hovered one; this app shows no cascading menu, so there is nothing to open.
 */
public final class HoverRunnable implements Runnable {
    public HoverRunnable(EventStore listener, CascadingPopup.ShowingMenu next, MenuItemModel item, MenuModel menu) {
    }

    @Override
    public void run() {
    }
}
