package unnamed;

public final class FirebaseRegistrar implements com.google.firebase.KQqTrfH.qyzGjlO {}
