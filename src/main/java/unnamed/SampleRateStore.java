/*
 * Reads and writes the stored sample rate, and reads the stored level.
 */
package unnamed;

/** The analytics sample rate (1..100) and level. */
public interface SampleRateStore {
    int getSampleRate();

    void setSampleRate(int sampleRate);

    int getStoredLevel();
}
