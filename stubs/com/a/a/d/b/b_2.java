package com.a.a.d.b;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

/** Stand-in for Glide's disk cache strategies under their obfuscated name (see com.a.a.g_2). */
public class b_2 {
    public static final DiskCacheStrategy NONE = DiskCacheStrategy.NONE;
}
