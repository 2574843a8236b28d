package unnamed;

import com.caltazo.shopmodule.LocalResManager;

public class ResourceRef {
    public LocalResManager.ResType type;
    public String name;

    public ResourceRef(LocalResManager.ResType type) {
        this.type = type;
    }

    public ResourceRef(LocalResManager.ResType type, String name) {
        this.type = type;
        this.name = name;
    }
}
