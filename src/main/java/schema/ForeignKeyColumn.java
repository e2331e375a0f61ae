package schema;

/**
 * One row of PRAGMA foreign_key_list: column from of key id points at column to.
 */
public record ForeignKeyColumn(int id, int seq, String from, String to) {
}
