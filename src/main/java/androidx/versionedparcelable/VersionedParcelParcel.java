package androidx.versionedparcelable;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.RestrictTo;
import android.util.SparseIntArray;

/**
 * A VersionedParcel implementation that writes everything to a Parcel. It does this by prefixing
 * all field writes with the field ID, allowing it to skip fields that it didn't expect on reads.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
class VersionedParcelParcel extends VersionedParcel {
    private final Parcel parcel;
    private final int startPosition;
    private final int endPosition;
    private final SparseIntArray positions = new SparseIntArray();
    private final String prefix;
    private int currentField = -1; // The field that is currently being written by our caller
    private int readPosition = 0; // Position from which the next field is searched
    VersionedParcelParcel(Parcel p, int start, int end, String prefix) {
        parcel = p;
        startPosition = start;
        endPosition = end;
        readPosition = startPosition;
        this.prefix = prefix;
    }

    VersionedParcelParcel(Parcel p) {
        this(p, p.dataPosition(), p.dataSize(), "");
    }

    @Override
    public boolean readField(int fieldId) {
        int position = findFieldPosition(fieldId);
        if (position == -1) {
            return false;
        }

        parcel.setDataPosition(position);
        return true;
    }

    private int findFieldPosition(int field) {
        // Keep searching from the last field until the end of the parcel
        while (readPosition < endPosition) {
            parcel.setDataPosition(readPosition);

            int size = parcel.readInt();
            int id = parcel.readInt();

            readPosition += size;

            if (id == field) {
                return parcel.dataPosition();
            }
        }
        return -1;
    }

    @Override
    public void setOutputField(int fieldId) {
        closeField();
        currentField = fieldId;
        positions.put(fieldId, parcel.dataPosition());
        // Placeholder length, filled in by closeField
        writeInt(0);
        writeInt(fieldId);
    }

    @Override
    public void closeField() {
        if (currentField >= 0) {
            int pos = positions.get(currentField);
            int end = parcel.dataPosition();

            // Length of the whole field is where we are minus where we were
            parcel.setDataPosition(pos);
            parcel.writeInt(end - pos);
            parcel.setDataPosition(end);
        }
    }

    @Override
    protected VersionedParcel createSubParcel() {
        return new VersionedParcelParcel(parcel,
                parcel.dataPosition(),
                ((readPosition == startPosition) ? endPosition : readPosition),
                prefix + "  ");
    }

    @Override
    public void writeByteArray(byte[] b) {
        if (b != null) {
            parcel.writeInt(b.length);
            parcel.writeByteArray(b);
        } else {
            parcel.writeInt(-1);
        }
    }

    @Override
    public void writeInt(int val) {
        parcel.writeInt(val);
    }

    @Override
    public void writeString(String s) {
        parcel.writeString(s);
    }

    @Override
    public void writeParcelable(Parcelable p) {
        parcel.writeParcelable(p, 0);
    }

    @Override
    public int readInt() {
        return parcel.readInt();
    }

    @Override
    public String readString() {
        return parcel.readString();
    }

    @Override
    public byte[] readByteArray() {
        int len = parcel.readInt();
        if (len < 0) {
            return null;
        } else {
            byte[] ret = new byte[len];
            parcel.readByteArray(ret);
            return ret;
        }
    }

    @SuppressWarnings("TypeParameterUnusedInFormals")
    @Override
    public <T extends Parcelable> T readParcelable() {
        ClassLoader thisClassLoader = getClass().getClassLoader();
        return parcel.readParcelable(thisClassLoader);
    }
}
