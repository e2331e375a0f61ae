/*
 * Listener for a result code with diagnostic data, and a profile-compressed notice.
 */
package profile;

import java.io.Serializable;

public interface InstallDiagnostics {
    void onResultReceived(int resultCode, Serializable diagnostic);

    void onProfileCompressed();
}
