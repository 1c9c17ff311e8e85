package com.b.a;

/** Stand-in for the routing client's settings (a directions web service client, not served here): b_2 is the travel mode. */
public class a_2 {

    public enum b_2 {
        DRIVING
    }
}
