/*
 * Applies a stack blur to the RGB channels of a bitmap, leaving alpha untouched. A horizontal pass
 * blurs each row into separate red, green and blue arrays, then a vertical pass blurs those arrays
 * column by column and writes the result back into the packed pixels. Each pass slides a window of
 * 2·radius+1 samples whose weights rise linearly to radius+1 at the center, keeping running sums
 * so each output pixel costs the same work whatever the radius. Samples beyond an edge repeat the
 * edge pixel.
 */
package unnamed;

import android.graphics.Bitmap;

public class StackBlur {
    /**
     * With reuseBitmap the source itself is overwritten, which setPixels allows only on a mutable
     * bitmap; otherwise a mutable copy is blurred and returned. A radius below 1 returns null,
     * after any copy has already been made.
     */
    public static Bitmap blur(Bitmap source, int radius, boolean reuseBitmap) throws Exception {
        Bitmap bitmap;
        if (reuseBitmap) {
            bitmap = source;
        } else {
            bitmap = source.copy(source.getConfig(), true);
        }
        if (radius < 1) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int pixelCount = width * height;
        int[] pixels = new int[pixelCount];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int maxX = width - 1;
        int maxY = height - 1;
        int stackSize = radius + radius + 1;
        int[] reds = new int[pixelCount];
        int[] greens = new int[pixelCount];
        int[] blues = new int[pixelCount];
        int[] limits = new int[Math.max(width, height)];
        // halfStack equals radius+1, so weightSum is (radius+1)², the total of the triangle
        // weights; for radius 2 the weights 1,2,3,2,1 sum to 9, and the 9·256 = 2304 table entries
        // cover the largest possible sum 255·9 = 2295.
        int halfStack = stackSize + 1 >> 1;
        int weightSum = halfStack * halfStack;
        int tableSize = weightSum * 256;
        // lookup table that divides a weighted sum by the total weight
        int[] divideTable = new int[tableSize];
        for (int k = 0; k < tableSize; k++) {
            divideTable[k] = k / weightSum;
        }
        // circular stack holding the RGB values inside the blur window
        int[][] stack = new int[stackSize][3];
        int centerWeight = radius + 1;
        int index = 0;
        int rowOffset = 0;

        // horizontal pass
        for (int y = 0; y < height; y++) {
            int redSum = 0;
            int greenSum = 0;
            int blueSum = 0;
            // In sums the samples right of center, which gain weight as the window moves on; Out
            // sums the center and left samples, which lose weight. Each step, Sum drops by Out and
            // grows by the new In.
            int redIn = 0;
            int greenIn = 0;
            int blueIn = 0;
            int redOut = 0;
            int greenOut = 0;
            int blueOut = 0;
            for (int offset = -radius; offset <= radius; offset++) {
                // index is still the row's first pixel here; offsets below 0 clamp to the first
                // column and those above maxX to the last, so the edge pixel is repeated.
                int pixel = pixels[index + Math.min(maxX, Math.max(offset, 0))];
                int[] entry = stack[offset + radius];
                entry[0] = (pixel & 0xff0000) >> 16;
                entry[1] = (pixel & 0xff00) >> 8;
                entry[2] = pixel & 0xff;
                int weight = centerWeight - Math.abs(offset);
                redSum += entry[0] * weight;
                greenSum += entry[1] * weight;
                blueSum += entry[2] * weight;
                if (offset > 0) {
                    redIn += entry[0];
                    greenIn += entry[1];
                    blueIn += entry[2];
                } else {
                    redOut += entry[0];
                    greenOut += entry[1];
                    blueOut += entry[2];
                }
            }
            int stackPointer = radius;
            for (int x = 0; x < width; x++) {
                reds[index] = divideTable[redSum];
                greens[index] = divideTable[greenSum];
                blues[index] = divideTable[blueSum];
                redSum -= redOut;
                greenSum -= greenOut;
                blueSum -= blueOut;
                // The slot radius positions behind the center holds the sample leaving the window;
                // it is removed from Out and then reused for the sample entering on the far side.
                int[] entry = stack[(stackPointer - radius + stackSize) % stackSize];
                redOut -= entry[0];
                greenOut -= entry[1];
                blueOut -= entry[2];
                // The entering column, x+radius+1 clamped to the last column, is the same for
                // every row, so it is computed on the first row only and reused.
                if (y == 0) {
                    limits[x] = Math.min(x + radius + 1, maxX);
                }
                int pixel = pixels[rowOffset + limits[x]];
                entry[0] = (pixel & 0xff0000) >> 16;
                entry[1] = (pixel & 0xff00) >> 8;
                entry[2] = pixel & 0xff;
                redIn += entry[0];
                greenIn += entry[1];
                blueIn += entry[2];
                redSum += redIn;
                greenSum += greenIn;
                blueSum += blueIn;
                // After the pointer advances, the new center slot moves from In to Out, since its
                // weight falls from the next step on.
                stackPointer++;
                stackPointer %= stackSize;
                int[] next = stack[stackPointer % stackSize];
                redOut += next[0];
                greenOut += next[1];
                blueOut += next[2];
                redIn -= next[0];
                greenIn -= next[1];
                blueIn -= next[2];
                index++;
            }
            rowOffset += width;
        }

        // vertical pass
        for (int x = 0; x < width; x++) {
            int offset = -radius;
            int rowStart = offset * width;
            int redSum = 0;
            int greenSum = 0;
            int blueSum = 0;
            int redIn = 0;
            int greenIn = 0;
            int blueIn = 0;
            int redOut = 0;
            int greenOut = 0;
            int blueOut = 0;
            for (; offset <= radius; offset++) {
                // rowStart is offset·width clamped to 0 above the top edge, and it stops growing
                // once offset reaches maxY, so an image shorter than the window repeats its last
                // row; for height 2 and radius 3 the rows read are 0,0,0,0,1,1,1.
                int position = Math.max(0, rowStart) + x;
                int[] entry = stack[offset + radius];
                entry[0] = reds[position];
                entry[1] = greens[position];
                entry[2] = blues[position];
                int weight = centerWeight - Math.abs(offset);
                redSum += reds[position] * weight;
                greenSum += greens[position] * weight;
                blueSum += blues[position] * weight;
                if (offset > 0) {
                    redIn += entry[0];
                    greenIn += entry[1];
                    blueIn += entry[2];
                } else {
                    redOut += entry[0];
                    greenOut += entry[1];
                    blueOut += entry[2];
                }
                if (offset < maxY) {
                    rowStart += width;
                }
            }
            int target = x;
            int stackPointer = radius;
            for (int y = 0; y < height; y++) {
                // keep the original alpha channel
                pixels[target] = pixels[target] & ~0xffffff | divideTable[redSum] << 16 | divideTable[greenSum] << 8 | divideTable[blueSum];
                redSum -= redOut;
                greenSum -= greenOut;
                blueSum -= blueOut;
                int[] entry = stack[(stackPointer - radius + stackSize) % stackSize];
                redOut -= entry[0];
                greenOut -= entry[1];
                blueOut -= entry[2];
                if (x == 0) {
                    // Stores the start offset of the entering row, y+radius+1 clamped to the last
                    // row, computed on the first column and reused for every other column.
                    limits[y] = Math.min(y + centerWeight, maxY) * width;
                }
                int position = limits[y] + x;
                entry[0] = reds[position];
                entry[1] = greens[position];
                entry[2] = blues[position];
                redIn += entry[0];
                greenIn += entry[1];
                blueIn += entry[2];
                redSum += redIn;
                greenSum += greenIn;
                blueSum += blueIn;
                stackPointer++;
                stackPointer %= stackSize;
                int[] next = stack[stackPointer];
                redOut += next[0];
                greenOut += next[1];
                blueOut += next[2];
                redIn -= next[0];
                greenIn -= next[1];
                blueIn -= next[2];
                target += width;
            }
        }

        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
