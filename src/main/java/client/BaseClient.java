package client;

import app.event.EventStore;

import java.util.Set;

/**
 * A client of a remote service; this app connects to none.
 */
public abstract class BaseClient {
    public Set<String> scopes;
    public EventStore failureListener;

    public abstract void getRemoteService(Object accountAccessor, Set<String> scopes);
}
