package androidx.versionedparcelable;

import android.support.annotation.RestrictTo;

/**
 * Marker interface for classes that can be put in a {@link VersionedParcel}.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
@SuppressWarnings("WeakerAccess")
public interface VersionedParcelable {
}
