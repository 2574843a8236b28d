package com.meltador.exifpart;

/**
 * One EXIF entry of IFD0: the tag number and its value (an Integer or a String).
 */
public class ExifTag {
    final int id;
    final Object value;

    ExifTag(int id, Object value) {
        this.id = id;
        this.value = value;
    }
}
