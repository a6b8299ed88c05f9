// Stand-in for android-gif-drawable's pl.droidsonroids.gif.GifDrawable (its native decoder can't load here). Written from its callers.
package pl.droidsonroids.gif

import android.content.res.Resources
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Shows the GIF's first frame; frame count, duration and loop count are read from its blocks
 * (one frame, 0 ms when they can't be read).
 */
class GifDrawable internal constructor(res: Resources, bytes: ByteArray) :
    BitmapDrawable(res, BitmapFactory.decodeByteArray(bytes, 0, bytes.size)) {

    /**
     * Assigning this only stores the number, because this stub never animates. In
     * android-gif-drawable, setLoopCount changes how many times the animation plays.
     */
    var loopCount = 1

    var numberOfFrames = 0
        private set

    /** ms */
    var duration = 0
        private set

    init {
        try {
            readBlocks(ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN))
        } catch (e: RuntimeException) {
            numberOfFrames = 1
            duration = 0
        }
    }

    private fun readBlocks(buf: ByteBuffer) {
        buf.position(10)
        val screen = buf.get().toInt()
        skip(buf, 2)
        skipColorTable(buf, screen)
        var delay = 0
        while (true) {
            when (buf.get().toInt() and 0xff) {
                0x21 -> when (buf.get().toInt() and 0xff) {
                    0xF9 -> {
                        skip(buf, 2)
                        delay = buf.short.toInt() and 0xffff
                        skip(buf, 2)
                    }
                    0xFF -> {
                        val id = ByteArray(buf.get().toInt() and 0xff).also { buf.get(it) }
                        if (String(id, Charsets.US_ASCII) == "NETSCAPE2.0") {
                            skip(buf, 2)
                            loopCount = buf.short.toInt() and 0xffff
                        }
                        skipSubBlocks(buf)
                    }
                    else -> skipSubBlocks(buf)
                }
                0x2C -> {
                    skip(buf, 8)
                    skipColorTable(buf, buf.get().toInt())
                    skip(buf, 1)
                    skipSubBlocks(buf)
                    numberOfFrames++
                    duration += delay * 10
                    delay = 0
                }
                else -> return
            }
        }
    }

    private fun skip(buf: ByteBuffer, count: Int) {
        buf.position(buf.position() + count)
    }

    private fun skipColorTable(buf: ByteBuffer, flags: Int) {
        if (flags and 0x80 != 0) skip(buf, 3 shl ((flags and 7) + 1))
    }

    private fun skipSubBlocks(buf: ByteBuffer) {
        while (true) {
            val size = buf.get().toInt() and 0xff
            if (size == 0) return
            skip(buf, size)
        }
    }

    internal companion object {
        fun isGif(bytes: ByteArray) = bytes.size >= 6 && String(bytes, 0, 3, Charsets.US_ASCII) == "GIF"
    }
}
