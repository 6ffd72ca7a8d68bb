package com.zaldelia.glitchee.Library.filter.util;

/**
 * Names a texture source as scheme://path.
 */
public enum ResourceScheme {
    DRAWABLE("drawable");

    private final String prefix;

    ResourceScheme(String scheme) {
        this.prefix = scheme + "://";
    }

    public String wrap(String path) {
        return prefix + path;
    }

    public boolean belongsTo(String name) {
        return name.startsWith(prefix);
    }

    /**
     * Strips the prefix length without checking it, so call belongsTo first.
     */
    public String crop(String name) {
        return name.substring(prefix.length());
    }
}
