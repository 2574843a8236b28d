package unnamed;

class ColorQuantizer {
    protected int netIndex[] = new int[256];		/* for network lookup - really 256 */
    protected int bias[] = new int[256];					/* bias and freq arrays for learning */
    protected int freq[] = new int[256];
    protected int radPower[] = new int[32];				/* radpower for precomputation */

    /* four primes near 500 - assume no image has a length so large */
    /* that it is divisible by all four primes */
    protected static final int prime1 = 499;
    protected static final int prime2 = 491;
    protected static final int prime3 = 487;
    protected static final int prime4 = 503;
    protected static final int minpicturebytes = (3 * prime4);		/* minimum size for input image */


    protected byte[] pixels;
    protected int lengthBytes;
    protected int sampleFactor;
    protected int[][] network; 	/* the network itself - [netsize][4] */

    protected int learningFactor;

    public ColorQuantizer(byte[] pixels, int length, int sampleFactor) {
        this.pixels = pixels;
        lengthBytes = length;
        this.sampleFactor = sampleFactor;
        network = new int[256][];
        for (int index = 0; index < 256; index++) {
            network[index] = new int[4];
            int[] item = network[index];
            item[0] = item[1] = item[2] = ((index << 12) / 256);
            freq[index] = 256; /* 1/256 */
            bias[index] = 0;
        }
    }

    public byte[] getColorMap() {
        byte colorMap[] = new byte[768];

        int index[] = new int[256];

        for (int i = 0; i < 256; i++)
            index[network[i][3]] = i;

        int k = 0;
        for (int i = 0; i < 256; i++) {
            int j = index[i];
            colorMap[k++] = (byte) network[j][0];
            colorMap[k++] = (byte) network[j][1];
            colorMap[k++] = (byte) network[j][2];
        }

        return colorMap;

    }


    public void sortNetwork() {

        int i, j, smallpos, smallval, previouscol = 0, startpos = 0;

        for (i = 0; i < 256; i++) {
            int[] p = network[i];
            smallpos = i;
            smallval = p[1];        /* index on g */
            /* find smallest in i..netsize-1 */
            for (j = i + 1; j < 256; j++) {
                int[] q = network[j];
                if (q[1] < smallval) {
                    smallpos = j;
                    smallval = q[1]; /* index on g */
                }
            }
            int[] q = network[smallpos];
            /* swap p (i) and q (smallpos) entries */
            if (i != smallpos) {
                j = q[0];
                q[0] = p[0];
                p[0] = j;
                j = q[1];
                q[1] = p[1];
                p[1] = j;
                j = q[2];
                q[2] = p[2];
                p[2] = j;
                j = q[3];
                q[3] = p[3];
                p[3] = j;
            }
            /* smallval entry is now in position i */
            if (smallval != previouscol) {
                netIndex[previouscol] = (startpos + i) >> 1;
                for (j = previouscol + 1; j < smallval; j++) netIndex[j] = i;
                previouscol = smallval;
                startpos = i;
            }
        }
        netIndex[previouscol] = (startpos + 255) >> 1;
        for (j = previouscol + 1; j < 256; j++) netIndex[j] = 255; /* really 256 */
    }

    public void learn() {
        int i, j, b, g, r;
        int radius, rad, alpha, step, delta, samplepixels;
        byte[] p;
        int pix, lim;

        if (lengthBytes < minpicturebytes)
            sampleFactor = 1;    /* image is small enough to sample all pixels */
        learningFactor = 30 + ((sampleFactor - 1) / 3);
        p = pixels;
        pix = 0;
        lim = lengthBytes;
        samplepixels = lengthBytes / (3 * sampleFactor);
        delta = samplepixels / 100;
        alpha = 1024;
        radius = 2048;
        rad = radius >> 6;

        for (i = 0; i < 32; i++) {
            radPower[i] = alpha * (((32 * 32 - i * i) * 256) / (32 * 32));
        }

        if (lengthBytes < minpicturebytes) {
            step = 3;
        } else if ((lengthBytes % prime1) != 0) {
            step = 3 * prime1;
        } else {
            if ((lengthBytes % prime2) != 0) {
                step = 3 * prime2;
            } else {
                if ((lengthBytes % prime3) != 0) {
                    step = 3 * prime3;
                } else {
                    step = 3 * prime4;
                }
            }
        }

        i = 0;
        while (i < samplepixels) {
            b = (p[pix + 0] & 0xff) << 4;
            g = (p[pix + 1] & 0xff) << 4;
            r = (p[pix + 2] & 0xff) << 4;
            j = this.selectWinner(b, g, r);

            this.alterSingle(alpha, j, b, g, r);
            if (rad != 0) this.alterNeighbours(rad, j, b, g, r); /* alter neighbours */

            pix += step;
            if (pix >= lim) pix -= lengthBytes;

            i++;
            if (delta == 0) delta = 1;

            if (i % delta == 0) {
                alpha -= alpha / learningFactor;
                radius -= radius / 30;
                rad = radius >> 6;
                if (rad <= 1) rad = 0;
                for (j = 0; j < rad; j++) {
                    int radSquared = rad * rad;
                    radPower[j] = alpha * (((radSquared - j * j) * 256) / radSquared);
                }
            }
        }
    }


    public int findNearest(int b, int g, int r) {
        int i, dist, a, bestd;
        int best = -1;
        bestd = 1000;    /* biggest possible dist is 256*3 */
        i = netIndex[g];    /* index on g */
        int j = i - 1;    /* start at netindex[g] and work outwards */

        while ((i < 256) || (j >= 0)) {
            if (i < 256) {
                int[] p = network[i];
                dist = p[1] - g; /* inx key */
                if (dist >= bestd) i = 256;    /* stop iter */
                else {
                    i++;
                    if (dist < 0) dist = -dist;
                    a = p[0] - b;
                    if (a < 0) a = -a;
                    dist += a;
                    if (dist < bestd) {
                        a = p[2] - r;
                        if (a < 0) a = -a;
                        dist += a;
                        if (dist < bestd) {
                            bestd = dist;
                            best = p[3];
                        }
                    }
                }
            }
            if (j >= 0) {
                int[] p = network[j];
                dist = g - p[1]; /* inx key - reverse dif */
                if (dist >= bestd) j = -1; /* stop iter */
                else {
                    j--;
                    if (dist < 0) dist = -dist;
                    a = p[0] - b;
                    if (a < 0) a = -a;
                    dist += a;
                    if (dist < bestd) {
                        a = p[2] - r;
                        if (a < 0) a = -a;
                        dist += a;
                        if (dist < bestd) {
                            bestd = dist;
                            best = p[3];
                        }
                    }
                }
            }
        }
        return (best);
    }


    public byte[] process() {
        this.learn();
        this.unbiasNetwork();
        this.sortNetwork();
        return (this.getColorMap());
    }

    public void unbiasNetwork() {
        int i;
        for (i = 0; i < 256; i++) {
            network[i][0] >>= 4;
            network[i][1] >>= 4;
            network[i][2] >>= 4;
            network[i][3] = i; /* record color no */
        }
    }


    protected void alterNeighbours(int radius, int i, int b, int g, int r) {
        int j, k, lo, hi, a, m;

        lo = i - radius;
        if (lo < -1) lo = -1;
        hi = i + radius;
        if (hi > 256) hi = 256;

        j = i + 1;
        k = i - 1;
        m = 1;
        while ((j < hi) || (k > lo)) {
            a = radPower[m++];
            if (j < hi) {
                int[] p = network[j++];
                try {
                    p[0] -= (a * (p[0] - b)) / 262144;
                    p[1] -= (a * (p[1] - g)) / 262144;
                    p[2] -= (a * (p[2] - r)) / 262144;
                } catch (Exception ignored) {
                }
            }
            if (k > lo) {
                int[] p = network[k--];
                try {
                    p[0] -= (a * (p[0] - b)) / 262144;
                    p[1] -= (a * (p[1] - g)) / 262144;
                    p[2] -= (a * (p[2] - r)) / 262144;
                } catch (Exception ignored) {
                }
            }
        }
    }

    protected void alterSingle(int alpha, int i, int b, int g, int r) {
        /* alter hit neuron */
        int[] n = network[i];
        n[0] -= (alpha * (n[0] - b)) / 1024;
        n[1] -= (alpha * (n[1] - g)) / 1024;
        n[2] -= (alpha * (n[2] - r)) / 1024;
    }

    protected int selectWinner(int b, int g, int r) {
        /* finds closest neuron (min dist) and updates freq */
        /* finds best neuron (min dist-bias) and returns position */
        /* for frequently chosen neurons, freq[i] is high and bias[i] is negative */

        int i, dist, a, biasdist, betafreq;
        int bestpos, bestbiaspos, bestd, bestbiasd;

        bestd = ~(((int) 1) << 31);
        bestbiasd = bestd;
        bestpos = -1;
        bestbiaspos = bestpos;

        for (i = 0; i < 256; i++) {
            int[] n = network[i];
            dist = n[0] - b;
            if (dist < 0) dist = -dist;
            a = n[1] - g;
            if (a < 0) a = -a;
            dist += a;
            a = n[2] - r;
            if (a < 0) a = -a;
            dist += a;
            if (dist < bestd) {
                bestd = dist;
                bestpos = i;
            }
            biasdist = dist - ((bias[i]) >> (12));
            if (biasdist < bestbiasd) {
                bestbiasd = biasdist;
                bestbiaspos = i;
            }
            betafreq = (freq[i] >> 10);
            freq[i] -= betafreq;
            bias[i] += (betafreq << 10);
        }
        freq[bestpos] += 64;
        bias[bestpos] -= 65536;
        return (bestbiaspos);
    }
}
