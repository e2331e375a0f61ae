/*
 * Empty menu type with no state or behaviour of its own.
 */
package menu;

public class MenuModel {
}
