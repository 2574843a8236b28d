package unnamed;

public interface ModelMarker extends ModelLoader { }
