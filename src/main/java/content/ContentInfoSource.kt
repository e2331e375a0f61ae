package content

import android.content.ClipData
import android.view.ContentInfo

/**
 * The parts of a received ContentInfo.
 */
interface ContentInfoSource {
    val source: Int
    val flags: Int
    val clip: ClipData
    val contentInfo: ContentInfo
}
