/*
 * Immutable pair of a text label and its text value.
 */
package model;

public final class InfoItem {
    public final String label;
    public final String value;

    public InfoItem(String label, String value) {
        this.label = label;
        this.value = value;
    }
}
