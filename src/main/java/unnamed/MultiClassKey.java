/*
 * Holds an ordered pair of classes as a reusable hash key: equals and hashCode combine both
 * fields, so (A, B) and (B, A) are different keys.
 */
package unnamed;

public class MultiClassKey {

    @Override
    public String toString() {
        return "MultiClassKey{" +
                "first=" + first +
                ", second=" + second +
                '}';
    }

    private Class<?> first;
    private Class<?> second;

    public MultiClassKey() { }

    public MultiClassKey(Class<?> first, Class<?> second) {
        set(first, second);
    }

    public void set(Class<?> first, Class<?> second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MultiClassKey mf = (MultiClassKey) o;

        // This key's own fields must be non-null here and in hashCode, so a key made with the
        // no-argument constructor must be set before it is compared or hashed.
        if (!first.equals(mf.first)) return false;
        if (!second.equals(mf.second)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = first.hashCode();
        result = 31 * result + second.hashCode();
        return result;
    }
}
