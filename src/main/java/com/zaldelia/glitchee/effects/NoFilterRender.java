package com.zaldelia.glitchee.effects;

import com.zaldelia.glitchee.Library.filter.MediaSourceDescriptor;

/**
 * Passes the picture through unchanged.
 */
public class NoFilterRender extends MediaSourceDescriptor {}
