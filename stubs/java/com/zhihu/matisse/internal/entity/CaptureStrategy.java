// Stand-in for CaptureStrategy of the Matisse image picker (com.zhihu.matisse), written from our callers.
package com.zhihu.matisse.internal.entity;

/** Where a photo taken from the picker goes: the public gallery, or a file shared through the FileProvider authority. */
public class CaptureStrategy {
    public final boolean isPublic;
    public final String authority;

    public CaptureStrategy(boolean isPublic, String authority) {
        this.isPublic = isPublic;
        this.authority = authority;
    }
}
