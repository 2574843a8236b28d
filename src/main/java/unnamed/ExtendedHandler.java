package unnamed;

public interface ExtendedHandler extends ModelLoader {
}
