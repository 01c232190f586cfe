package com.bytedance.common.utility;

/**
 * Stand-in for the maker's thread helpers under the obfuscated name that part of the code uses
 * (com.bytedance.common.utility.b, not served): c_2 is a named thread whose a() starts it.
 */
public class b {

    public static class c_2 extends Thread {

        public c_2() {
            super("c_2");
        }

        public c_2(String name) {
            super(name);
        }

        /** Starts the task on its own thread. */
        public void a() {
            start();
        }
    }
}
