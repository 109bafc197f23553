/*
 * Finds an image's orientation or type by asking ImageHeaderParser objects in list order and
 * returning the first definite answer. Each public method wraps its source (a file descriptor
 * holder, an InputStream or a ByteBuffer) in a callback that hands one parser the data. The
 * private loops c and g run that callback over the list and stop at the first result that is not
 * -1 or UNKNOWN. The stream and descriptor callbacks rewind after every parser, so each one starts
 * from the first byte.
 */
package com.bumptech.glide.load;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import filedescriptor.FileDescriptorHolder;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

import pool.BytePool;

import stream.RecyclableInputStream;

public final class a_2 {

    /**
     * Reads orientation from a file descriptor and opens a fresh buffered stream for each parser.
     * Returns -1 if the list is empty or no parser recognises the data.
     */
    @RequiresApi(21)
    public static int a(@NonNull List<ImageHeaderParser> parsers,
                        @NonNull final FileDescriptorHolder fileDescriptorHolder,
                        @NonNull final BytePool byteArrayPool)
            throws IOException {
        return c(parsers, new f_2() {
            @Override
            public int a(ImageHeaderParser parser) throws IOException {
                InputStream is = null;
                try {
                    is = new RecyclableInputStream(new FileInputStream(fileDescriptorHolder.rewindAndGet().getFileDescriptor()), byteArrayPool);
                    return parser.getOrientation(is, byteArrayPool);
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            // Ignored.
                        }
                    }
                    // Rewinds again after closing the stream, so the next parser and any later
                    // caller find the holder at its start, whether getOrientation returned or
                    // threw.
                    fileDescriptorHolder.rewindAndGet();
                }
            }
        });
    }

    public static int b(@NonNull List<ImageHeaderParser> parsers,
                        @Nullable InputStream is, @NonNull final BytePool byteArrayPool) throws IOException {

        if (is == null) {
            return -1;
        }
        // Parsers are reset to the start between attempts, so a stream without mark support is
        // wrapped in the pooled buffering stream that provides it.
        if (!is.markSupported()) {
            is = new RecyclableInputStream(is, byteArrayPool);
        }

        final InputStream parsableIs = is;
        // Marks the start with a 5 MiB read limit (5 * 1024 * 1024 = 5,242,880 bytes). The reset
        // below is only assured to work if a parser reads no more than that.
        parsableIs.mark(5 * 1024 * 1024);
        return c(parsers, new f_2() {
            @Override
            public int a(ImageHeaderParser parser) throws IOException {
                try {
                    return parser.getOrientation(parsableIs, byteArrayPool);
                } finally {
                    // Resets in finally, so the next parser and the caller afterwards see the
                    // stream from the marked start even when a parser throws.
                    parsableIs.reset();
                }
            }
        });
    }

    private static int c(
            @NonNull List<ImageHeaderParser> parsers, f_2 callback)
            throws IOException {

        // The first answer wins. With parsers A and B, if A returns -1 and B returns 90, the
        // result is 90 and no later parser is called. An empty list gives -1. An IOException from
        // any parser stops the loop and propagates.
        final int parsersSize = parsers.size();
        for (int i = 0; i < parsersSize; i++) {
            final ImageHeaderParser parser = parsers.get(i);
            final int orientation = callback.a(parser);
            if (orientation != -1) {
                return orientation;
            }
        }
        return -1;
    }

    @NonNull
    @RequiresApi(21)
    public static ImageHeaderParser.ImageType d(
            @NonNull List<ImageHeaderParser> parsers,
            @NonNull final FileDescriptorHolder fileDescriptorHolder,
            @NonNull final BytePool byteArrayPool)
            throws IOException {

        return g(
                parsers,
                new g_2() {
                    @Override
                    public ImageHeaderParser.ImageType a(ImageHeaderParser parser) throws IOException {
                        InputStream is = null;
                        try {
                            is = new RecyclableInputStream(new FileInputStream(fileDescriptorHolder.rewindAndGet().getFileDescriptor()), byteArrayPool);
                            return parser.getType(is);
                        } finally {
                            if (is != null) {
                                try {
                                    is.close();
                                } catch (IOException e) {
                                    // Ignored.
                                }
                            }
                            fileDescriptorHolder.rewindAndGet();
                        }
                    }
                });
    }

    @NonNull
    public static ImageHeaderParser.ImageType e(
            @NonNull List<ImageHeaderParser> parsers,
            @Nullable InputStream is,
            @NonNull final BytePool byteArrayPool)
            throws IOException {

        if (is == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        if (!is.markSupported()) {
            is = new RecyclableInputStream(is, byteArrayPool);
        }

        final InputStream parsableIs = is;
        parsableIs.mark(5 * 1024 * 1024);
        return g(
                parsers,
                new g_2() {
                    @Override
                    public ImageHeaderParser.ImageType a(ImageHeaderParser parser) throws IOException {
                        try {
                            return parser.getType(parsableIs);
                        } finally {
                            parsableIs.reset();
                        }
                    }
                });
    }

    /**
     * The same buffer object goes to each parser with no rewinding between attempts, so any
     * position change one parser makes is seen by the next.
     */
    @NonNull
    public static ImageHeaderParser.ImageType f(
            @NonNull List<ImageHeaderParser> parsers, @Nullable final ByteBuffer buffer)
            throws IOException {
        if (buffer == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        return g(
                parsers,
                new g_2() {
                    @Override
                    public ImageHeaderParser.ImageType a(ImageHeaderParser parser) throws IOException {
                        return parser.getType(buffer);
                    }
                });
    }

    /**
     * Uses the same first-match loop as c, but with UNKNOWN as the sentinel. It returns the first
     * other type, or UNKNOWN for an empty list or when no parser identifies the data.
     */
    @NonNull
    private static ImageHeaderParser.ImageType g(
            @NonNull List<ImageHeaderParser> parsers, g_2 callback)
            throws IOException {

        final int parsersSize = parsers.size();
        for (int i = 0; i < parsersSize; i++) {
            final ImageHeaderParser parser = parsers.get(i);
            final ImageHeaderParser.ImageType type = callback.a(parser);
            if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                return type;
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }

    /**
     * Supplies one parser with its data and returns that parser's orientation. A return of -1
     * means no answer.
     */
    private interface f_2 {
        int a(ImageHeaderParser parser) throws IOException;
    }

    private interface g_2 {
        ImageHeaderParser.ImageType a(ImageHeaderParser parser) throws IOException;
    }
}
