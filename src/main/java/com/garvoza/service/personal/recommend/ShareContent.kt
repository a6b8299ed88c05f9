/*
 * Carries share data; every field is nullable, so readers must handle missing values.
 */
package com.garvoza.service.personal.recommend

import android.graphics.Bitmap

data class ShareContent(
    internal val url: String?,
    internal val qrBitmap: Bitmap?,
    internal val localImgPath: String?
)
