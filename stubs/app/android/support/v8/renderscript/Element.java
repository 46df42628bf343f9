// Stand-in for the support RenderScript Element (not served): the one pixel kind there is, 8-bit ARGB.
package android.support.v8.renderscript;

public class Element {
    static final Element ARGB_8888 = new Element();

    private Element() {
    }
}
