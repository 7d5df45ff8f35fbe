// Stand-in for the xcoder view injection library (com.xcoder.lib): marks a field that
// ViewUtils.inject fills with a new instance of its type.
package com.xcoder.lib.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Injection {
}
