package calendar;

/**
 * A calendar events are kept in. Type 3 is a calendar of the device's calendar provider, 2 the
 * app's offline store.
 */
public final class CalendarEntry {
    public final int id;
    public final String name;
    public final String displayName;
    public final String ownerAccount;
    public final int type;

    public CalendarEntry(int id, String name, String displayName, String ownerAccount, int type) {
        this.id = id;
        this.name = name;
        this.displayName = displayName;
        this.ownerAccount = ownerAccount;
        this.type = type;
    }
}
