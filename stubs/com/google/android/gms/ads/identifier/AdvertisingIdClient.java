// Stands in for Google Play services' AdvertisingIdClient (not served): no advertising id is available.
package com.google.android.gms.ads.identifier;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

public class AdvertisingIdClient {
    public static Info getAdvertisingIdInfo(Context context)
            throws IOException, GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
        // Always throws, where the real call returns the advertising id info when Play services is
        // available.
        throw new GooglePlayServicesNotAvailableException(1);
    }

    public static final class Info {
        public String getId() {
            return null;
        }
    }
}
