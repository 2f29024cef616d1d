// Stand-in for ADSize of the GDT ad SDK (com.qq.e), written from our callers.
package com.qq.e.ads.nativ;

/** The size of a native ad in dp; FULL_WIDTH and AUTO_HEIGHT equal MATCH_PARENT and WRAP_CONTENT. */
public class ADSize {
    public static final int FULL_WIDTH = -1, AUTO_HEIGHT = -2;
    final int width, height;

    public ADSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
