/*
 * Puts a byte-counting filter under a DataInputStream, so every read or skip made through the
 * typed readers also advances one running count. When a listener is given, the asset's size is
 * fetched once, and each change in the whole percentage is reported. Callers must read fields in
 * the order the asset stores them and close the reader when done.
 */
package com.alvetra.caponate.kt.model;

import com.alvetra.caponate.kt.util.Util;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads an asset of the app (app.dat, t0.ndx, t0.fs) big-endian, as DataInputStream does.
 * A string is DataInputStream's UTF form: an unsigned 2-byte length, then its bytes.
 * readStringOfLength(n) reads n bytes as UTF-8. A ProgressInterface, when given, receives the
 * percentage of the asset read so far each time it grows.
 */
public class BinaryReader implements Closeable {

    public interface ProgressInterface {
        void setProgress(int percentage);
    }

    private final DataInputStream in;
    private final ProgressInterface progress;
    private final long size;
    private long bytesRead = 0;
    private int lastPercentage = -1;

    public BinaryReader(String assetName) throws IOException {
        this(assetName, null);
    }

    public BinaryReader(String assetName, ProgressInterface progress) throws IOException {
        this.progress = progress;
        // The size is looked up only when progress is wanted; without a listener it stays 0, which
        // also stops advance from reporting.
        this.size = progress == null ? 0 : Util.Companion.getAssetsFileSize(assetName);
        InputStream counting = new FilterInputStream(new BufferedInputStream(Util.Companion.getAssetsFile(assetName))) {
            @Override
            public int read() throws IOException {
                int b = super.read();
                if (b >= 0) advance(1);
                return b;
            }

            @Override
            public int read(byte[] buffer, int offset, int length) throws IOException {
                int n = super.read(buffer, offset, length);
                // A read of -1 at the end of the stream, or of 0 bytes, adds nothing to the count.
                if (n > 0) advance(n);
                return n;
            }

            @Override
            public long skip(long n) throws IOException {
                long skipped = super.skip(n);
                advance(skipped);
                return skipped;
            }
        };
        in = new DataInputStream(counting);
    }

    private void advance(long n) {
        bytesRead += n;
        if (progress != null && size > 0) {
            // The product is a long, so large assets do not overflow. For example, 300 of 1200
            // bytes gives 300*100/1200 = 25. The min keeps the result at 100 if more bytes arrive
            // than the size said.
            int percentage = (int) Math.min(100, bytesRead * 100 / size);
            // lastPercentage starts at -1, so even 0% is reported. Because the count only grows,
            // each percentage reaches the listener at most once.
            if (percentage != lastPercentage) {
                lastPercentage = percentage;
                progress.setProgress(percentage);
            }
        }
    }

    public String readString() throws IOException {
        return in.readUTF();
    }

    /**
     * readFully throws EOFException if the asset ends before length bytes. The length counts UTF-8
     * bytes, not characters.
     */
    public String readStringOfLength(int length) throws IOException {
        byte[] bytes = new byte[length];
        in.readFully(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public int readInt() throws IOException {
        return in.readInt();
    }

    public short readShort() throws IOException {
        return in.readShort();
    }

    public byte readByte() throws IOException {
        return in.readByte();
    }

    public int readUnsignedByte() throws IOException {
        return in.readUnsignedByte();
    }

    public float readFloat() throws IOException {
        return in.readFloat();
    }

    public void skypBytes(int n) throws IOException {
        // skipBytes may skip fewer bytes than asked, or none. Reading one byte then forces
        // progress, or throws EOFException at the end, so the loop cannot spin.
        while (n > 0) {
            int skipped = in.skipBytes(n);
            if (skipped <= 0) {
                in.readByte();
                skipped = 1;
            }
            n -= skipped;
        }
    }

    public void close() throws IOException {
        in.close();
    }

    public String getString() throws IOException {
        return readString();
    }

    public byte getByte() throws IOException {
        return readByte();
    }

    public short getShort() throws IOException {
        return readShort();
    }

    public int getInt() throws IOException {
        return readInt();
    }
}
