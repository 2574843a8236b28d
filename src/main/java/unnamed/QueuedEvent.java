/*
 * Holds one queued event both as a parsed JSONObject and as its stored string. Whichever was set
 * last wins, since getData prefers the parsed object and setData drops it. The type field holds a
 * CacheKind ordinal, and status doubles as the retry count.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/** An analytics event in the queue (TaskQueue) and its stored row (RecordDao): kind as type, JSON as data, retries as status. */
public class QueuedEvent {
    /**
     * Stays -1 until setId gives it a stored row id.
     */
    private long id = -1;
    private int type;
    private String data;
    private int status;
    private long time;
    private JSONObject json;

    public QueuedEvent() {
    }

    public QueuedEvent(CacheKind kind, JSONObject json) {
        this.type = kind.ordinal();
        this.json = json;
        this.data = json.toString();
        // Creation time in milliseconds since the epoch.
        this.time = System.currentTimeMillis();
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public CacheKind getKind() {
        // Ordinals outside the enum's range fall back to NORMAL instead of throwing.
        return type >= 0 && type < CacheKind.values().length ? CacheKind.values()[type] : CacheKind.NORMAL;
    }

    public String getData() {
        // Serialises the live object, so edits made through getJson show up here.
        return json != null ? json.toString() : data;
    }

    public void setData(String data) {
        this.data = data;
        this.json = null;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getRetryCount() {
        return status;
    }

    public void setRetryCount(int retryCount) {
        this.status = retryCount;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /** The event's JSON, parsed once; changes made to it are kept. */
    public JSONObject getJson() {
        if (json == null && data != null) {
            try {
                json = new JSONObject(data);
            } catch (JSONException e) {
                // Malformed data yields an empty object, which is kept, so the broken text is not
                // parsed again.
                json = new JSONObject();
            }
        }
        return json;
    }

    public JSONObject getPayload() {
        return getJson();
    }

    public JSONObject toJson() {
        return getJson();
    }
}
