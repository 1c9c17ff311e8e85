package com.b.a;

/** Stand-in for the routing client's error (see e). */
public class d_2 extends Exception {
}
