package unnamed;

final class Singleton {

    public static final Singleton instance = new Singleton();

    private Singleton() {
    }
}
