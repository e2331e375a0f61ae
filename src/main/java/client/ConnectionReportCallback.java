/*
 * Takes one ConnectionStatus through onResult.
 */
package client;

import common.ConnectionStatus;

public interface ConnectionReportCallback {
    void onResult(ConnectionStatus status);
}
