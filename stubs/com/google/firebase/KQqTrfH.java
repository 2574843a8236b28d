// Stands in for Firebase's FirebaseApp (analytics back-end, not served), under the obfuscated name the code uses;
// its nested qyzGjlO stands for the component-registrar interface.
package com.google.firebase;

public class KQqTrfH {
    public interface qyzGjlO {
    }
}
