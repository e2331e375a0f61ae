/*
 * Holds one EventStore in a public final field set at construction.
 */
package content;

import app.event.EventStore;

public final class ContentInfoWrapper {
    public final EventStore info;

    public ContentInfoWrapper(EventStore info) {
        this.info = info;
    }
}
