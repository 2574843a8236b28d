package unnamed;

import android.graphics.PointF;

public class PointTracker {
    private int frameIndex = 0;
    private PointF position = new PointF(0, 0);
    private float progress = 0;
    private float damping = 0.4f;
    private float velocity = 0;
    private long lastUpdateTime = System.currentTimeMillis();

    public PointTracker() {
    }

    public void setTarget(int frameIndex, PointF position, float progress, float dampping, float velocity, long updateTime) {
        updateState(frameIndex, position, progress, dampping, velocity, updateTime);
    }

    public synchronized void updateState(int frameIndex, PointF position, float progress, float dampping, float velocity, long updateTime) {
        this.frameIndex = frameIndex;
        this.position.set(position);
        this.progress = progress;
        this.damping = dampping;
        this.velocity = velocity;
        this.lastUpdateTime = updateTime;
    }

    public float getProgress() {
        return progress;
    }

    public void copyPositionTo(PointF position) {
        position.set(this.position);
    }
}
