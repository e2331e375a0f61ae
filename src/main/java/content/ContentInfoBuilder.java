/*
 * Sets a link URI, flags and extras, then builds a ContentInfoWrapper.
 */
package content;

import android.net.Uri;
import android.os.Bundle;

/**
 * Builds a ContentInfo.
 */
public interface ContentInfoBuilder {
    void setLinkUri(Uri linkUri);

    void setFlags(int flags);

    void setExtras(Bundle extras);

    ContentInfoWrapper build();
}
