package storage;

import sqlite.OpenHelper;

/**
 * An open helper that wraps another; EventStore's builder looks for one, and this app makes none.
 */
public interface AutoClosingOpenHelper extends OpenHelper {
}
