package notification;

import java.util.ArrayList;

/**
 * The lines of an inbox notification, with its big title and summary.
 */
public final class InboxStyle {
    public final int kind;
    public ArrayList<CharSequence> lines;
    public CharSequence bigContentTitle;
    public CharSequence summaryText;
    public boolean summaryVisible;

    public InboxStyle(int kind) {
        this.kind = kind;
    }
}
