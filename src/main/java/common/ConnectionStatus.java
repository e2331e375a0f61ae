/*
 * Holds one int status code, fixed at construction.
 */
package common;

public final class ConnectionStatus {
    public final int statusCode;

    public ConnectionStatus(int statusCode) {
        this.statusCode = statusCode;
    }
}
