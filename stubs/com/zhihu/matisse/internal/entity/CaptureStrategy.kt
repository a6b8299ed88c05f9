// Stand-in for Matisse's com.zhihu.matisse.internal.entity.CaptureStrategy (not served). Written from its callers.
package com.zhihu.matisse.internal.entity

/**
 * Where a camera capture is stored: public storage or not, and the FileProvider authority.
 */
class CaptureStrategy(val isPublic: Boolean, val authority: String)
