/*
 * Mutable parameter bag with fixed type, name and code. begin and commit only set and clear the
 * editing flag that isEditing reports.
 */
package unnamed;

/** An analytics request as the listeners and filters see it: type, name, result code and parameters. */
public class EventData {
    private final int type;
    private final String name;
    private final int code;
    private final ParamMap params = new ParamMap();
    /**
     * Only a marker: put writes to params whether or not a batch is open.
     */
    private boolean editing;

    public EventData(int type, String name, int code) {
        this.type = type;
        this.name = name;
        this.code = code;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public int getCode() {
        return code;
    }

    public ParamMap getParams() {
        return params;
    }

    public boolean has(String key) {
        return params.has(key);
    }

    /** Starts a batch of put calls, ended by commit. */
    public void begin() {
        editing = true;
    }

    /**
     * Writes straight into the shared ParamMap that getParams returns.
     */
    public void put(String key, Object value) {
        params.put(key, value);
    }

    public void commit() {
        editing = false;
    }

    public boolean isEditing() {
        return editing;
    }
}
