/*
 * Holds one EventStore in a public final field set by the constructor.
 */
package accessibility;

import app.event.EventStore;

public final class NodeProviderImpl {
    public final EventStore host;

    public NodeProviderImpl(EventStore host) {
        this.host = host;
    }
}
