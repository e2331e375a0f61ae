package content

import android.content.ClipData
import android.view.ContentInfo

/**
 * The parts of a received ContentInfo.
 */
interface ContentInfoBuilder {
    val source: Int
    val flags: Int
    val clip2: ClipData
    val contentInfo: ContentInfo
}
