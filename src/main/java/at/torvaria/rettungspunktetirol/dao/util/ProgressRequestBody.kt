package at.torvaria.rettungspunktetirol.dao.util

import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okio.BufferedSink

/**
 * Sends the image bytes in chunks and reports after each chunk how many bytes are written so far.
 */
class ProgressRequestBody(
    private val bytes: ByteArray,
    private val listener: (Int) -> Unit
) : RequestBody() {

    override fun contentType(): MediaType = "image/jpeg".toMediaType()

    override fun contentLength(): Long = bytes.size.toLong()

    override fun writeTo(sink: BufferedSink) {
        var written = 0
        while (written < bytes.size) {
            val count = minOf(CHUNK_SIZE, bytes.size - written)
            sink.write(bytes, written, count)
            written += count
            listener(written)
        }
    }

    companion object {
        private const val CHUNK_SIZE = 8192
    }
}
