// Stand-in for Matisse's MIME type enum: just images and videos.
package com.zhihu.matisse;

import java.util.EnumSet;
import java.util.Set;

public enum b_2 {
    IMAGE("image/*"),
    VIDEO("video/*");

    private final String mimeType;

    b_2(String mimeType) {
        this.mimeType = mimeType;
    }

    /** Returns every type: images and videos. */
    public static Set<b_2> a() {
        return EnumSet.allOf(b_2.class);
    }

    @Override
    public String toString() {
        return mimeType;
    }
}
