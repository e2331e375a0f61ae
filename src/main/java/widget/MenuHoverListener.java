/*
 * Callbacks that each receive a menu and one of its items.
 */
package widget;

import menu.MenuItemModel;
import menu.MenuModel;

public interface MenuHoverListener {
    void postRetry(MenuModel menu, MenuItemModel item);

    void cancelPending(MenuModel menu, MenuItemModel item);
}
