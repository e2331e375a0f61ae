/*
 * Callback that receives a ConnectionStatus when a connection fails.
 */
package listener;

import common.ConnectionStatus;

public interface ConnectionFailedListener {
    void onConnectionFailed(ConnectionStatus status);
}
