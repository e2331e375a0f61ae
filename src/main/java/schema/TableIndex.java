/*
 * Immutable index description: name, uniqueness, columns and their sort orders.
 */
package schema;

import java.util.List;

public record TableIndex(String name, boolean unique, List<String> columns, List<String> orders) {
}
