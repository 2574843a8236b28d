// Stand-in for Luban's Checker (top.zibin.luban, not served): JPEG test and EXIF orientation of an image stream.
package top.zibin.luban;

import com.meltador.exifpart.ExifReader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

enum Checker {
    SINGLE;

    /** True when the stream starts with the JPEG signature FF D8 FF; the stream is closed. */
    boolean isJPG(InputStream in) {
        byte[] data = read(in);
        return data.length > 2 && (data[0] & 0xFF) == 0xFF && (data[1] & 0xFF) == 0xD8 && (data[2] & 0xFF) == 0xFF;
    }

    /** Clockwise degrees from the EXIF orientation (0 when none); the stream is closed. */
    int getOrientation(InputStream in) {
        return ExifReader.readOrientation(read(in));
    }

    private byte[] read(InputStream in) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        try {
            for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
            in.close();
        } catch (IOException e) {
            // What was read so far is checked.
        }
        return out.toByteArray();
    }
}
