/*
 * Pairs a Handler with the list of menus now on screen, each entry wrapping one MenuModel; the
 * class only stores both.
 */
package menu;

import android.os.Handler;

import java.util.List;

/**
 * A popup of menus opened one from another.
 */
public final class CascadingPopup {
    public final Handler handler;
    public final List<ShowingMenu> showingMenus;

    public CascadingPopup(Handler handler, List<ShowingMenu> showingMenus) {
        this.handler = handler;
        this.showingMenus = showingMenus;
    }

    /**
     * One entry of showingMenus, wrapping a single MenuModel.
     */
    public static final class ShowingMenu {
        public final MenuModel menu;

        public ShowingMenu(MenuModel menu) {
            this.menu = menu;
        }
    }
}
