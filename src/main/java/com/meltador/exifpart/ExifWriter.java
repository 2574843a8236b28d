/*
 * Collects EXIF tags and writes them into a freshly encoded JPEG. addTag keeps at most one tag per
 * number. writeBitmap compresses the bitmap into memory, then writes the SOI marker, the APP1
 * segment that buildApp1 assembles from the tags in ascending number order, and the rest of the
 * JPEG. Several public methods simply delegate to createTag, addTag or writeBitmap.
 */
package com.meltador.exifpart;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Writes a bitmap as a JPEG whose EXIF APP1 segment (right after SOI, big-endian TIFF, one IFD0)
 * holds the added tags. Integers up to 65535 are written as SHORT, larger ones as LONG, strings as
 * NUL-terminated ASCII; a tag with a null value is left out.
 */
public class ExifWriter {
    public static final int TAG_IMAGE_WIDTH = 0x0100;
    public static final int TAG_IMAGE_LENGTH = 0x0101;
    public static final int TAG_SOFTWARE = 0x0131;
    public static final int TAG_DATE_TIME = 0x0132;
    // The same tags under the names some callers use.
    public static final int IMAGE_WIDTH = TAG_IMAGE_WIDTH, TAG_WIDTH = TAG_IMAGE_WIDTH;
    public static final int IMAGE_HEIGHT = TAG_IMAGE_LENGTH, TAG_HEIGHT = TAG_IMAGE_LENGTH;
    public static final int DATE_TIME = TAG_DATE_TIME, TAG_DATETIME = TAG_DATE_TIME;
    public static final int SOFTWARE = TAG_SOFTWARE;

    private static final int JPEG_QUALITY = 95;
    private final List<ExifTag> tags = new ArrayList<>();

    public ExifTag createTag(int tagId, Object value) {
        return new ExifTag(tagId, value);
    }

    public ExifTag buildTag(int tagId, Object value) {
        return createTag(tagId, value);
    }

    public ExifTag newTag(int tagId, Object value) {
        return createTag(tagId, value);
    }

    /** Adds the tag, replacing one with the same number. */
    public void addTag(ExifTag tag) {
        // The loop runs backwards so removals do not shift entries still to be checked; a tag with
        // a null value therefore only removes an existing one.
        for (int i = tags.size() - 1; i >= 0; i--) {
            if (tags.get(i).id == tag.id) tags.remove(i);
        }
        if (tag.value != null) tags.add(tag);
    }

    public void setTag(ExifTag tag) {
        addTag(tag);
    }

    public void writeBitmap(Bitmap bitmap, OutputStream out) throws IOException {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        if (!bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, jpeg)) {
            throw new IOException("JPEG encoding failed");
        }
        byte[] data = jpeg.toByteArray();
        // The first two bytes are the SOI marker, so the EXIF segment goes straight after it.
        out.write(data, 0, 2);
        out.write(buildApp1());
        out.write(data, 2, data.length - 2);
    }

    public void writeExif(Bitmap bitmap, OutputStream out) throws IOException {
        writeBitmap(bitmap, out);
    }

    public void writeJpeg(Bitmap bitmap, OutputStream out) throws IOException {
        writeBitmap(bitmap, out);
    }

    private byte[] buildApp1() throws IOException {
        List<ExifTag> sorted = new ArrayList<>(tags);
        // TIFF expects IFD entries in ascending tag order; ids fit in 16 bits, so the subtraction
        // cannot overflow.
        Collections.sort(sorted, new Comparator<ExifTag>() {
            @Override
            public int compare(ExifTag a, ExifTag b) {
                return a.id - b.id;
            }
        });
        ByteArrayOutputStream tiffBytes = new ByteArrayOutputStream();
        DataOutputStream tiff = new DataOutputStream(tiffBytes);
        ByteArrayOutputStream extra = new ByteArrayOutputStream();
        // Offset from the TIFF header start where long strings go: 8 header bytes, 2 for the
        // count, 12 per entry and 4 for the next-IFD pointer. For example, 3 tags give 50.
        int extraOffset = 8 + 2 + sorted.size() * 12 + 4;
        // Big-endian byte order mark, then the TIFF magic number 42, then IFD0 right after the
        // 8-byte header.
        tiff.writeShort(0x4D4D);
        tiff.writeShort(42);
        tiff.writeInt(8);
        tiff.writeShort(sorted.size());
        for (ExifTag tag : sorted) {
            tiff.writeShort(tag.id);
            if (tag.value instanceof Number) {
                long v = ((Number) tag.value).longValue();
                boolean isShort = v >= 0 && v <= 0xFFFF;
                tiff.writeShort(isShort ? 3 : 4);
                tiff.writeInt(1);
                if (isShort) {
                    // A SHORT sits left-justified in the 4-byte value field and is followed by
                    // zero padding.
                    tiff.writeShort((int) v);
                    tiff.writeShort(0);
                } else {
                    tiff.writeInt((int) v);
                }
            } else {
                byte[] ascii = (String.valueOf(tag.value) + '\0').getBytes(Charset.forName("US-ASCII"));
                tiff.writeShort(2);
                tiff.writeInt(ascii.length);
                // Strings of up to 4 bytes, including the NUL, fit inline. Longer ones are stored
                // after the IFD and referenced by offset, padded to an even length so the next one
                // starts on a word boundary.
                if (ascii.length <= 4) {
                    tiff.write(ascii);
                    tiff.write(new byte[4 - ascii.length]);
                } else {
                    tiff.writeInt(extraOffset + extra.size());
                    extra.write(ascii);
                    if (extra.size() % 2 == 1) extra.write(0);
                }
            }
        }
        // A zero next-IFD pointer ends the chain, so IFD0 is the only IFD.
        tiff.writeInt(0);
        extra.writeTo(tiff);
        byte[] body = tiffBytes.toByteArray();
        ByteArrayOutputStream segment = new ByteArrayOutputStream();
        DataOutputStream seg = new DataOutputStream(segment);
        seg.writeShort(0xFFE1);
        // The length counts its own 2 bytes, the 6-byte identifier and the TIFF body, but not the
        // marker.
        seg.writeShort(2 + 6 + body.length);
        seg.write(new byte[]{'E', 'x', 'i', 'f', 0, 0});
        seg.write(body);
        return segment.toByteArray();
    }
}
