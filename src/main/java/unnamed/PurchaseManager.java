/*
 * An empty callback type nested in a class with no other members.
 */
package unnamed;

/** The purchase verifier; AppConfig2 carries its result callback (no member is called). */
public class PurchaseManager {
    public interface Callback {
    }
}
