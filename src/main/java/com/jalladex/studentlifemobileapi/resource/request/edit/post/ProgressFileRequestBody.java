/*
 * Streams a file as an OkHttp request body while reporting upload progress. writeTo copies the
 * file into the sink in reads of at most SEGMENT_SIZE bytes, flushing after each read and passing
 * the running byte total to the listener. The declared length is the file's size, and the media
 * type is parsed from the string given at construction.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.post;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.internal.Util;

import java.io.File;
import java.io.IOException;
import java.net.ProtocolException;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public class ProgressFileRequestBody extends RequestBody {

    /**
     * Receives the cumulative number of bytes written so far, not the size of each segment.
     */
    public interface ProgressListener {
        void transferred(long num);
    }

    private final File file;
    private final String contentType;
    private final ProgressListener listener;

    private static final int SEGMENT_SIZE = 2048;

    public ProgressFileRequestBody(File file, String contentType, ProgressListener listener) {
        this.file = file;
        this.contentType = contentType;
        this.listener = listener;
    }

    @Override
    public long contentLength() {
        // java.io.File.length() returns 0 for a missing file, so the declared length would then be
        // 0.
        return file.length();
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse(contentType);
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException, ProtocolException {
        try {
            Source source = null;
            try {
                source = Okio.source(file);
                long total = 0;
                long read;
                // Each read asks for at most 2048 bytes and may return fewer. With full reads, a
                // 5000-byte file reports 2048, 4096 and then 5000; the loop ends when read returns
                // -1.
                while ((read = source.read(sink.buffer(), SEGMENT_SIZE)) != -1) {
                    total += read;
                    // Flushing after every segment pushes the bytes downstream before progress is
                    // reported, so the listener follows data leaving the buffer.
                    sink.flush();
                    this.listener.transferred(total);
                }
            } finally {
                // Runs in finally so the file source is closed after normal completion as well as
                // on failure.
                Util.closeQuietly(source);
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    // rethrows checked exceptions that the overridden signature does not declare
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to T is erased at runtime, so the original throwable itself is what
        // gets thrown.
        throw (T) thrown;
    }

}
