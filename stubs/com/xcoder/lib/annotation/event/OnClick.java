// Stand-in for the xcoder view injection library (com.xcoder.lib): marks a method that
// ViewUtils.inject sets as the click listener of the views with these ids.
package com.xcoder.lib.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OnClick {
    int[] value();
}
