/*
 * Immutable foreign key: target table, actions and paired column lists.
 */
package schema;

import java.util.List;

public record ForeignKey(String referenceTable, String onDelete, String onUpdate, List<String> columnNames,
                         List<String> referenceColumnNames) {
}
