/*
 * Walks JPEG marker segments from the start to find the EXIF APP1 segment, then scans IFD0 of its
 * TIFF block for the orientation tag and turns its value into degrees. Any malformed or truncated
 * input yields 0.
 */
package com.meltador.exifpart;

/**
 * Reads the orientation from the EXIF APP1 segment of JPEG data.
 */
public class ExifReader {
    private static final int TAG_ORIENTATION = 0x0112;

    /**
     * @return the clockwise rotation (0, 90, 180 or 270) that turns the image upright; 0 when the
     *         data has no readable orientation
     */
    public static int readOrientation(byte[] jpeg) {
        try {
            if (jpeg == null || (jpeg[0] & 0xFF) != 0xFF || (jpeg[1] & 0xFF) != 0xD8) return 0;
            int pos = 2;
            // Each segment is 0xFF, a marker byte and a big-endian length that counts itself but
            // not the marker, so the next segment starts at pos + 2 + length.
            while ((jpeg[pos] & 0xFF) == 0xFF) {
                int marker = jpeg[pos + 1] & 0xFF;
                // SOS starts compressed data and EOI ends the file, so no APP1 segment can follow
                // either of them.
                if (marker == 0xDA || marker == 0xD9) return 0;
                int length = u16(jpeg, pos + 2, false);
                if (marker == 0xE1 && jpeg[pos + 4] == 'E' && jpeg[pos + 5] == 'x' && jpeg[pos + 6] == 'i'
                        && jpeg[pos + 7] == 'f') {
                    // pos + 10 skips the marker, the length and the six-byte EXIF identifier to
                    // reach the TIFF header, which all later offsets are relative to.
                    return readIfd0Orientation(jpeg, pos + 10);
                }
                pos += 2 + length;
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            // Truncated data: no orientation.
        }
        return 0;
    }

    private static int readIfd0Orientation(byte[] data, int tiff) {
        boolean little = data[tiff] == 'I';
        // The 32-bit IFD0 offset at header byte 4, assembled from two 16-bit halves in the file's
        // byte order.
        int ifd = tiff + (little ? u16(data, tiff + 6, true) << 16 | u16(data, tiff + 4, true)
                : u16(data, tiff + 4, false) << 16 | u16(data, tiff + 6, false));
        int count = u16(data, ifd, little);
        for (int i = 0; i < count; i++) {
            // After the 2-byte count come 12-byte entries: tag, type, count, then the value field
            // at +8, whose first 16 bits hold a SHORT value.
            int entry = ifd + 2 + i * 12;
            if (u16(data, entry, little) == TAG_ORIENTATION) {
                switch (u16(data, entry + 8, little)) {
                    case 3:
                        return 180;
                    case 6:
                        return 90;
                    case 8:
                        return 270;
                    default:
                        return 0;
                }
            }
        }
        return 0;
    }

    private static int u16(byte[] data, int pos, boolean little) {
        int a = data[pos] & 0xFF, b = data[pos + 1] & 0xFF;
        return little ? b << 8 | a : a << 8 | b;
    }
}
