package schema;

import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * A table's columns, foreign keys and indices. Null indices could not be read and match any.
 */
public record TableSchema(Map<String, TableColumn> columns, Set<ForeignKey> foreignKeys, Set<TableIndex> indices) {
    @Override
    public boolean equals(Object other) {
        return other instanceof TableSchema schema && columns.equals(schema.columns)
                && foreignKeys.equals(schema.foreignKeys)
                && (indices == null || schema.indices == null || indices.equals(schema.indices));
    }

    @Override
    public int hashCode() {
        return Objects.hash(columns, foreignKeys);
    }
}
