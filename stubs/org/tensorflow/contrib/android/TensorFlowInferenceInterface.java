// Stand-in for TensorFlow Android's TensorFlowInferenceInterface (its jar needs a native library that no JVM here
// loads); there is no model: fetch hands back the fed "input" image (values 0..1) mixed half and half with a tint
// chosen by the fed "style_num" weights, so each style gives its own picture computed from the input.
package org.tensorflow.contrib.android;

import android.content.res.AssetManager;

import java.util.HashMap;
import java.util.Map;

public class TensorFlowInferenceInterface {
    private final Map<String, float[]> fed = new HashMap<>();

    public TensorFlowInferenceInterface(AssetManager assets, String model) {
    }

    public void feed(String name, float[] values, long... dims) {
        fed.put(name, values.clone());
    }

    public void run(String[] outputNames, boolean enableStats) {
    }

    /**
     * The library copies the named output that run computed from the loaded model; here the name,
     * run and model are all ignored.
     */
    public void fetch(String name, float[] dst) {
        float[] input = fed.get("input"), weights = fed.get("style_num");
        float[] tint = new float[3];
        float sum = 0;
        for (int k = 0; k < weights.length; k++) {
            for (int c = 0; c < 3; c++) {
                tint[c] += weights[k] * (0.5f + 0.5f * (float) Math.sin(k * 1.3 + c * 2.1));
            }
            sum += weights[k];
        }
        for (int i = 0; i < dst.length; i++) {
            dst[i] = sum <= 0 ? input[i] : 0.5f * input[i] + 0.5f * tint[i % 3] / sum;
        }
    }

    public void close() {
        fed.clear();
    }
}
