/*
 * Wraps an image InputStream as a Retrofit typed input and output, so it can be sent as a request
 * body with a fixed MIME type, a fixed file name and an unknown length.
 */
package com.galralor.bestest.feature.challenge.image;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import retrofit.mime.TypedInput;
import retrofit.mime.TypedOutput;

public class ImageTypedFile implements TypedInput, TypedOutput {

    private static final int BUFFER_SIZE = 4096;

    private final InputStream in;

    public ImageTypedFile(final InputStream in) {
        this.in = in;
    }

    @Override
    public String mimeType() {
        return "image/jpg";
    }

    @Override
    public long length() {
        return -1; // -1 if unknown
    }

    @Override
    public InputStream in() throws IOException {
        return in;
    }

    @Override
    public String fileName() {
        return "file.jpg";
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        // Copies the stream in 4096-byte chunks and closes it in finally, even on error, so an
        // instance can be written only once.
        final byte[] buffer = new byte[BUFFER_SIZE];
        int bytesRead;
        try {
            while ((bytesRead = in.read(buffer)) != -1) {
                out.write(buffer, 0, bytesRead);
            }
        } finally {
            in.close();
        }
    }
}
