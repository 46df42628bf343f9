// Stand-in for the support RenderScript ScriptIntrinsicBlur (not served): a Gaussian-like blur done in Java by three box passes.
package android.support.v8.renderscript;

public class ScriptIntrinsicBlur {
    private Allocation input;
    private float radius = 5f;

    private ScriptIntrinsicBlur() {
    }

    public static ScriptIntrinsicBlur create(RenderScript rs, Element element) {
        // The element is ignored; RenderScript accepts only U8 or U8_4.
        return new ScriptIntrinsicBlur();
    }

    public void setInput(Allocation input) {
        this.input = input;
    }

    public void setRadius(float radius) {
        // No range check here; RenderScript throws unless 0 < radius <= 25.
        this.radius = radius;
    }

    public void forEach(Allocation output) {
        int w = input.width;
        int h = input.height;
        // Three box passes of this half width give about the Gaussian sigma 0.4 * radius + 0.6.
        double sigma = 0.4 * radius + 0.6;
        int half = Math.max(1, (int) Math.round((Math.sqrt(4 * sigma * sigma + 1) - 1) / 2));
        int[] a = input.pixels.clone();
        int[] b = new int[a.length];
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(a, b, w, h, half, true);
            boxBlur(b, a, w, h, half, false);
        }
        System.arraycopy(a, 0, output.pixels, 0, a.length);
    }

    // Averages each pixel with its neighbours within r along rows (or columns), edges clamped.
    private static void boxBlur(int[] src, int[] dst, int w, int h, int r, boolean rows) {
        int length = rows ? w : h;
        int lines = rows ? h : w;
        int step = rows ? 1 : w;
        int[] sum = new int[4];
        for (int line = 0; line < lines; line++) {
            int base = rows ? line * w : line;
            sum[0] = sum[1] = sum[2] = sum[3] = 0;
            for (int i = -r; i <= r; i++) {
                int p = src[base + Math.max(0, Math.min(length - 1, i)) * step];
                for (int c = 0; c < 4; c++) sum[c] += (p >>> (c * 8)) & 0xFF;
            }
            for (int i = 0; i < length; i++) {
                int out = 0;
                for (int c = 0; c < 4; c++) out |= (sum[c] / (2 * r + 1)) << (c * 8);
                dst[base + i * step] = out;
                int pOut = src[base + Math.max(0, i - r) * step];
                int pIn = src[base + Math.min(length - 1, i + r + 1) * step];
                for (int c = 0; c < 4; c++) sum[c] += ((pIn >>> (c * 8)) & 0xFF) - ((pOut >>> (c * 8)) & 0xFF);
            }
        }
    }
}
