package com.a.a.h.a;

/** Stand-in for Glide's GlideAnimation under its obfuscated name (see com.a.a.h.b.g): the app's targets take it and use none of it. */
public class c_2 {
}
