package schema;

import java.util.Objects;

/**
 * A column of a table; createdFrom tells where it was read from (1 the entity, 2 the database)
 * and does not count for equality.
 */
public record TableColumn(String name, String type, boolean notNull, int primaryKeyPosition,
                          String defaultValue, int createdFrom) {
    @Override
    public boolean equals(Object other) {
        return other instanceof TableColumn column && name.equals(column.name) && type.equals(column.type)
                && notNull == column.notNull && primaryKeyPosition == column.primaryKeyPosition
                && Objects.equals(defaultValue, column.defaultValue);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, type, notNull, primaryKeyPosition, defaultValue);
    }
}
