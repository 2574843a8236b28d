/*
 * Declares no members or state.
 */
package unnamed;

public class ResolvedClass {
}
