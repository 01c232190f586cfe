// Stands in for the maker's Retrofit fork: c.f is mime.TypedInput under its obfuscated name; a
// streamed answer comes back as one.
package com.bytedance.retrofit2.c;

import com.bytedance.retrofit2.mime.TypedInput;

public interface f extends TypedInput {
}
