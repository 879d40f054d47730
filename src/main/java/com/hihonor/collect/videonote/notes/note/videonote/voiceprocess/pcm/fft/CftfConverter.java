/*
 * Transforms a block of 16 doubles in place, read as 8 complex values with real parts at even
 * offsets and imaginary parts at odd offsets from begin. cftF081 and cftF082 compute the result
 * directly, using local temporaries and a few factors read from a table at wOffset. cftF161 and
 * cftF162 pass their arguments unchanged to CftfExchange and CftfDataExchange. Callers own the
 * arrays and must keep begin+15 inside arr; the class holds no state, so separate blocks can be
 * processed independently.
 */
package com.hihonor.collect.videonote.notes.note.videonote.voiceprocess.pcm.fft;

public class CftfConverter {
    /**
     * 数字
     */
    private static final int NUM_1 = 1;
    private static final int NUM_2 = 2;
    private static final int NUM_3 = 3;
    private static final int NUM_4 = 4;
    private static final int NUM_5 = 5;
    private static final int NUM_6 = 6;
    private static final int NUM_7 = 7;
    private static final int NUM_8 = 8;
    private static final int NUM_9 = 9;
    private static final int NUM_10 = 10;
    private static final int NUM_11 = 11;
    private static final int NUM_12 = 12;
    private static final int NUM_13 = 13;
    private static final int NUM_14 = 14;
    private static final int NUM_15 = 15;

    /**
     * The constructor always throws, so the class is used only through its static methods, and
     * even a reflective call ends in InstantiationException.
     */
    private CftfConverter() throws InstantiationException {
        throw new java.lang.InstantiationException("u cannot instantiated me...");
    }

    /**
     * cftF081
     *
     * @param arr arr
     * @param begin begin
     * @param wTable wTable
     * @param wOffset wOffset
     */
    public static void cftF081(double[] arr, int begin, double[] wTable, int wOffset) {
        // Only wTable[wOffset+1] is read here. Every array element is loaded into locals before
        // the first write, which is what lets the whole block be overwritten in place without
        // losing inputs.
        final double wn4r = wTable[wOffset + NUM_1];

        // 第一组蝶形运算(0, 1, 4, 5, 8, 9, 12, 13)
        double x0r = arr[begin] + arr[begin + NUM_8];
        // Complex value k is paired with k+4 (offsets 0 with 8, 4 with 12), giving sums x0 and x2
        // and differences x1 and x3. Multiplying by i shows up as swapping the real and imaginary
        // parts and changing one sign, for example y2r = x1r - x3i and y2i = x1i + x3r.
        double x0i = arr[begin + NUM_1] + arr[begin + NUM_9];
        double x1r = arr[begin] - arr[begin + NUM_8];
        double x1i = arr[begin + NUM_1] - arr[begin + NUM_9];
        double x2r = arr[begin + NUM_4] + arr[begin + NUM_12];
        double x2i = arr[begin + NUM_5] + arr[begin + NUM_13];
        double x3r = arr[begin + NUM_4] - arr[begin + NUM_12];
        double x3i = arr[begin + NUM_5] - arr[begin + NUM_13];
        double y0r = x0r + x2r;
        double y0i = x0i + x2i;
        double y1r = x0r - x2r;
        double y1i = x0i - x2i;
        double y2r = x1r - x3i;
        double y2i = x1i + x3r;
        double y3r = x1r + x3i;
        double y3i = x1i - x3r;

        // 第二组蝶形运算(2, 3, 6, 7, 10, 11, 14, 15)
        double x0r2 = arr[begin + NUM_2] + arr[begin + NUM_10];
        double x0i2 = arr[begin + NUM_3] + arr[begin + NUM_11];
        double x1r2 = arr[begin + NUM_2] - arr[begin + NUM_10];
        double x1i2 = arr[begin + NUM_3] - arr[begin + NUM_11];
        double x2r2 = arr[begin + NUM_6] + arr[begin + NUM_14];
        double x2i2 = arr[begin + NUM_7] + arr[begin + NUM_15];
        double x3r2 = arr[begin + NUM_6] - arr[begin + NUM_14];
        double x3i2 = arr[begin + NUM_7] - arr[begin + NUM_15];
        double y4r = x0r2 + x2r2;
        double y4i = x0i2 + x2i2;
        double y5r = x0r2 - x2r2;
        double y5i = x0i2 - x2i2;
        double y6r = x1r2 - x3i2;
        double y6i = x1i2 + x3r2;
        double y7r = x1r2 + x3i2;
        double y7i = x1i2 - x3r2;

        // 乘旋转因子后写回后半部分
        double wk1r = wn4r * (y6r - y6i);
        // wk1 is (y6r + i·y6i) times wn4r·(1+i): the real part is wn4r·(y6r - y6i) and the
        // imaginary part is wn4r·(y6r + y6i). wk3 applies the same rotation to y7.
        double wk1i = wn4r * (y6r + y6i);
        double wk3r = wn4r * (y7r - y7i);
        double wk3i = wn4r * (y7r + y7i);
        arr[begin + NUM_8] = y2r + wk1r;
        arr[begin + NUM_9] = y2i + wk1i;
        arr[begin + NUM_10] = y2r - wk1r;
        arr[begin + NUM_11] = y2i - wk1i;
        arr[begin + NUM_12] = y3r - wk3i;
        arr[begin + NUM_13] = y3i + wk3r;
        arr[begin + NUM_14] = y3r + wk3i;
        arr[begin + NUM_15] = y3i - wk3r;

        // 写回前半部分
        arr[begin] = y0r + y4r;
        // Worked value: arr[begin] = y0r + y4r = (a0+a8+a4+a12) + (a2+a10+a6+a14), the sum of all
        // eight real inputs.
        arr[begin + NUM_1] = y0i + y4i;
        arr[begin + NUM_2] = y0r - y4r;
        arr[begin + NUM_3] = y0i - y4i;
        arr[begin + NUM_4] = y1r - y5i;
        arr[begin + NUM_5] = y1i + y5r;
        arr[begin + NUM_6] = y1r + y5i;
        arr[begin + NUM_7] = y1i - y5r;
    }

    /**
     * cftF082
     *
     * @param arr arr
     * @param begin begin
     * @param wTable wTable
     * @param wOffset wOffset
     */
    public static void cftF082(double[] arr, int begin, double[] wTable, int wOffset) {
        // Uses table entries wOffset+1, +2 and +3. The table must extend at least to wOffset+3.
        final double wn4r = wTable[wOffset + NUM_1];
        final double wk1r = wTable[wOffset + NUM_2];
        final double wk1i = wTable[wOffset + NUM_3];

        // 读取输入并乘旋转因子
        double x0r = arr[begin] - arr[begin + NUM_9];
        // x0 is z0 + i·z4, where z0 is at offsets 0 and 1 and z4 at offsets 8 and 9: (a0 + i·a1) +
        // i·(a8 + i·a9) = (a0 - a9) + i·(a1 + a8). x1 is z0 - i·z4, and x2 through x7 follow the
        // same pattern.
        double x0i = arr[begin + NUM_1] + arr[begin + NUM_8];
        double x1r = arr[begin] + arr[begin + NUM_9];
        double x1i = arr[begin + NUM_1] - arr[begin + NUM_8];
        double x2r = arr[begin + NUM_4] - arr[begin + NUM_13];
        double x2i = arr[begin + NUM_5] + arr[begin + NUM_12];
        double y0r = wn4r * (x2r - x2i);
        double y0i = wn4r * (x2i + x2r);
        double x3r = arr[begin + NUM_4] + arr[begin + NUM_13];
        double x3i = arr[begin + NUM_5] - arr[begin + NUM_12];
        double y1r = wn4r * (x3r - x3i);
        double y1i = wn4r * (x3i + x3r);
        double x4r = arr[begin + NUM_2] - arr[begin + NUM_11];
        double x4i = arr[begin + NUM_3] + arr[begin + NUM_10];
        // y2 is the full complex product (wk1r + i·wk1i)·x4. y3 and y4 use the factor with its
        // parts swapped, (wk1i + i·wk1r), and y5 uses the unswapped one again.
        double y2r = wk1r * x4r - wk1i * x4i;
        double y2i = wk1i * x4r + wk1r * x4i;
        double x5r = arr[begin + NUM_2] + arr[begin + NUM_11];
        double x5i = arr[begin + NUM_3] - arr[begin + NUM_10];
        double y3r = wk1i * x5r - wk1r * x5i;
        double y3i = wk1r * x5r + wk1i * x5i;
        double x6r = arr[begin + NUM_6] - arr[begin + NUM_15];
        double x6i = arr[begin + NUM_7] + arr[begin + NUM_14];
        double y4r = wk1i * x6r - wk1r * x6i;
        double y4i = wk1r * x6r + wk1i * x6i;
        double x7r = arr[begin + NUM_6] + arr[begin + NUM_15];
        double x7i = arr[begin + NUM_7] - arr[begin + NUM_14];
        double y5r = wk1r * x7r - wk1i * x7i;
        double y5i = wk1i * x7r + wk1r * x7i;

        // 写回前半部分
        double x8r = x0r + y0r;
        double x8i = x0i + y0i;
        double x9r = y2r + y4r;
        double x9i = y2i + y4i;
        arr[begin] = x8r + x9r;
        arr[begin + NUM_1] = x8i + x9i;
        arr[begin + NUM_2] = x8r - x9r;
        arr[begin + NUM_3] = x8i - x9i;
        double x10r = x0r - y0r;
        double x10i = x0i - y0i;
        double x11r = y2r - y4r;
        double x11i = y2i - y4i;
        arr[begin + NUM_4] = x10r - x11i;
        arr[begin + NUM_5] = x10i + x11r;
        arr[begin + NUM_6] = x10r + x11i;
        arr[begin + NUM_7] = x10i - x11r;

        // 写回后半部分
        double x12r = x1r - y1i;
        double x12i = x1i + y1r;
        double x13r = y3r - y5r;
        double x13i = y3i - y5i;
        arr[begin + NUM_8] = x12r + x13r;
        arr[begin + NUM_9] = x12i + x13i;
        arr[begin + NUM_10] = x12r - x13r;
        arr[begin + NUM_11] = x12i - x13i;
        double x14r = x1r + y1i;
        double x14i = x1i - y1r;
        double x15r = y3r + y5r;
        double x15i = y3i + y5i;
        arr[begin + NUM_12] = x14r - x15i;
        arr[begin + NUM_13] = x14i + x15r;
        arr[begin + NUM_14] = x14r + x15i;
        arr[begin + NUM_15] = x14i - x15r;
    }

    /**
     * cftF161
     *
     * @param arr arr
     * @param begin begin
     * @param warr warr
     * @param wOffset wOffset
     */
    public static void cftF161(double[] arr, int begin, double[] warr, int wOffset) {
        // Arguments go to CftfExchange.cftF161 unchanged, so any bounds that method needs on arr,
        // begin and warr apply to this call too.
        CftfExchange.cftF161(arr, begin, warr, wOffset);
    }

    /**
     * cftF162
     *
     * @param arr arr
     * @param begin begin
     * @param warr warr
     * @param wOffset wOffset
     */
    public static void cftF162(double[] arr, int begin, double[] warr, int wOffset) {
        // Delegates unchanged to CftfDataExchange.cftF162; this wrapper adds no checks of its own.
        CftfDataExchange.cftF162(arr, begin, warr, wOffset);
    }
}
