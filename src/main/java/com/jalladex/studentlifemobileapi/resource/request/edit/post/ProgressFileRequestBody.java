package com.jalladex.studentlifemobileapi.resource.request.edit.post;

import b.a.c.p;
import b.a.c_2;
import b.t;
import b.z;

import java.io.File;
import java.net.ProtocolException;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public class ProgressFileRequestBody extends z {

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
        return file.length();
    }

    @Override
    public t contentType() {
        return t.a(contentType);
    }

    @Override
    public void writeTo(BufferedSink sink) throws p, ProtocolException {
        try {
            Source source = null;
            try {
                source = Okio.source(file);
                long total = 0;
                long read;
                while ((read = source.read(sink.buffer(), SEGMENT_SIZE)) != -1) {
                    total += read;
                    sink.flush();
                    this.listener.transferred(total);
                }
            } finally {
                c_2.a(source);
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    // rethrows checked exceptions that the overridden signature does not declare
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
