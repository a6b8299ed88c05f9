// Stand-in for Matisse's com.zhihu.matisse.MimeType (not served). Written from its callers.
package com.zhihu.matisse

import java.util.EnumSet

enum class MimeType(val mimeType: String) {
    JPEG("image/jpeg"),
    PNG("image/png"),
    GIF("image/gif"),
    BMP("image/x-ms-bmp"),
    WEBP("image/webp");

    companion object {
        /**
         * Images only in this stub, unlike Matisse, whose allOf() also holds its video types.
         */
        fun allOf(): Set<MimeType> = EnumSet.allOf(MimeType::class.java)
    }
}
