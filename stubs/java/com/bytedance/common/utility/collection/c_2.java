package com.bytedance.common.utility.collection;

/**
 * Stand-in for the maker's WeakContainer under the obfuscated name that part of the code uses
 * (collection.c_2: a adds, b tells whether it is empty); not served.
 */
public class c_2<T> extends WeakContainer<T> {

    public void a(T item) {
        add(item);
    }

    public boolean b() {
        return isEmpty();
    }
}
