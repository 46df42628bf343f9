// Stand-in for the support RenderScript runtime (not served), the members glide-transformations' BlurTransformation calls: a context for the Java blur.
package android.support.v8.renderscript;

import android.content.Context;

public class RenderScript {
    private RenderScript() {
    }

    public static RenderScript create(Context context) {
        return new RenderScript();
    }

    /**
     * A no-op, unlike RenderScript's.
     */
    public void destroy() {
    }
}
