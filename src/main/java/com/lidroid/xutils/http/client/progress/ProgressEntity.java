/*
 * Wraps an HttpEntity so that copying its body to an output stream reports progress after every
 * chunk and can be cancelled by the listener. Subclasses choose how the raw content stream is
 * wrapped through wrapStream. getContent opens that wrapped stream, and writeTo pumps it in
 * 4096-byte chunks while counting bytes.
 */
package com.lidroid.xutils.http.client.progress;

import com.lidroid.xutils.http.callback.ProgressCallback;
import com.lidroid.xutils.util.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

abstract class ProgressEntity extends HttpEntityWrapper {
    private InputStream cachedStream;
    private long bytesWritten = 0;
    private ProgressCallback listener = null;
    /**
     * Captured from the wrapped entity once at construction and passed to the listener as the
     * total; it is -1 when the wrapped entity does not know its length.
     */
    private long contentLength;

    public ProgressEntity(HttpEntity entity) {
        super(entity);
        contentLength = entity.getContentLength();
    }

    /**
     * If wrapStream fails, the raw stream is closed before the exception is rethrown, so it is not
     * left open.
     */
    private InputStream openStream() throws IOException {
        InputStream is = null;
        try {
            is = wrappedEntity.getContent();
            return wrapStream(is);
        } catch (IOException ioe) {
            IOUtils.closeQuietly(is);
            throw ioe;
        }
    }

    abstract InputStream wrapStream(InputStream is) throws IOException;

    @Override
    public InputStream getContent() throws IOException {
        // A streaming entity can be read only once, so its wrapped stream is opened once and the
        // same object is returned afterwards; repeatable entities get a fresh stream on each call.
        if (wrappedEntity.isStreaming()) {
            if(cachedStream == null) {
                cachedStream = this.openStream();
            }
            return cachedStream;
        } else {
            return openStream();
        }
    }

    @Override
    public long getContentLength() {
        // Reports an unknown length no matter what the wrapped entity says.
        return -1;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        if (out == null) {
            throw new IllegalArgumentException("Output stream may not be null");
        }

        InputStream inStream = null;
        try {
            inStream = this.getContent();

            byte[] buffer = new byte[4096];
            int readLength = -1;

            while ((readLength = inStream.read(buffer)) != -1) {
                out.write(buffer, 0, readLength);
                // The counter is a field and is never reset, so it keeps growing across repeated
                // calls to writeTo.
                bytesWritten += readLength;
                boolean flag = true;
                if (listener != null) {
                    flag = listener.updateProgress(contentLength, bytesWritten, false);
                }
                // a false return from the callback cancels the transfer
                if (flag == false) {
                    // Closing the input in the finally block still happens on cancel.
                    throw new InterruptedIOException("cancel");
                }
            }

            out.flush();

            if (listener != null) {
                // A final call with true marks completion; it is made only after the loop finishes
                // and the output is flushed.
                listener.updateProgress(contentLength, bytesWritten, true);
            }
        } finally {
            IOUtils.closeQuietly(inStream);
        }
    }
}
