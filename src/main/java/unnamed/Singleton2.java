/*
 * One shared instance created when the class loads; the private constructor prevents others.
 */
package unnamed;

public final class Singleton2 {
  public static final Singleton2 INSTANCE = new Singleton2();

  private Singleton2() {
  }
}
