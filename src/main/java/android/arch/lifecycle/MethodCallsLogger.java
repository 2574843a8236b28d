package android.arch.lifecycle;

import android.support.annotation.RestrictTo;

import java.util.HashMap;
import java.util.Map;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class MethodCallsLogger {
    private Map<String, Integer> calledMethods = new HashMap<>();
}
