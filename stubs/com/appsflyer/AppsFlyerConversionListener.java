// Stands in for AppsFlyer's conversion listener (attribution SDK, not served), under the names the code calls:
// KQqTrfH(Map) = conversion data loaded, KQqTrfH(String) = conversion failure,
// qyzGjlO(Map) = app-open attribution, qyzGjlO(String) = attribution failure.
package com.appsflyer;

import java.util.Map;

public interface AppsFlyerConversionListener {
    void KQqTrfH(Map<String, String> conversionData);

    void KQqTrfH(String error);

    void qyzGjlO(Map<String, String> attributionData);

    void qyzGjlO(String error);
}
