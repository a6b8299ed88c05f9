// Stand-in for Matisse's com.zhihu.matisse.engine.impl.GlideEngine (not served). Written from its callers.
package com.zhihu.matisse.engine.impl

/**
 * Matisse's thumbnail loader; the system picker that stands in for Matisse draws its own thumbnails.
 */
class GlideEngine
