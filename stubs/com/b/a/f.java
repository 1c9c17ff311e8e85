package com.b.a;

import java.util.ArrayList;

/** Stand-in for the routing client's listener (see e); all calls come on the main thread. */
public interface f {
    /** The request was cancelled. */
    void b();

    /** The request starts. */
    void a();

    /** The request failed. */
    void a(d_2 error);

    /** The routes found and the index of the shortest. */
    void a(ArrayList<c_2> routes, int shortestIndex);
}
