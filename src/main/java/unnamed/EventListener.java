package unnamed;

import org.json.JSONObject;

public abstract class EventListener {
    public abstract boolean onRequest(int id, String data);

    public void onEvent(EventData event) {}

    public void onFailure(EventData event) {}

    public void onData(QueuedEvent event, JSONObject response) {}
}
