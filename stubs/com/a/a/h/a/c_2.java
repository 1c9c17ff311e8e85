package com.a.a.h.a;

import com.bumptech.glide.request.animation.GlideAnimation;

/** Stand-in for Glide's GlideAnimation under its obfuscated name (see com.a.a.h.b.g): the animation Glide offers with a result. */
public class c_2 {
    public final GlideAnimation<?> animation;

    public c_2(GlideAnimation<?> animation) {
        this.animation = animation;
    }
}
