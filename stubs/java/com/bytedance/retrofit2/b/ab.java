// Stands in for the maker's Retrofit fork: b.ab is http.Url under its obfuscated name.
package com.bytedance.retrofit2.b;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface ab {}
