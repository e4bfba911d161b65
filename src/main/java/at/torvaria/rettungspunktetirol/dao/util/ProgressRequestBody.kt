package at.torvaria.rettungspunktetirol.dao.util

import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okio.BufferedSink

/**
 * Sends the image bytes in chunks and reports after each chunk how much is written, in percent
 * (0..100). The percentage is reported only when it changes.
 */
class ProgressRequestBody(
    private val bytes: ByteArray,
    private val listener: (Int) -> Unit
) : RequestBody() {

    override fun contentType(): MediaType = "image/jpeg".toMediaType()

    override fun contentLength(): Long = bytes.size.toLong()

    override fun writeTo(sink: BufferedSink) {
        var written = 0
        var lastProgress = -1
        while (written < bytes.size) {
            val count = minOf(CHUNK_SIZE, bytes.size - written)
            sink.write(bytes, written, count)
            written += count
            val progress = (written.toLong() * 100 / bytes.size).toInt()
            if (progress != lastProgress) {
                lastProgress = progress
                listener(progress)
            }
        }
    }

    companion object {
        private const val CHUNK_SIZE = 8192
    }
}
