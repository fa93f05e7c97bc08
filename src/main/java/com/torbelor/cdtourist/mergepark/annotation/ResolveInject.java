/*
 * Runtime annotation for methods with a single int flag, isResolve, which defaults to 1 and can be
 * read by reflection.
 */
package com.torbelor.cdtourist.mergepark.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ResolveInject {
    /**
     * 判断是否正确解析了就不再解析
     *
     * 0为需要解析,1为不需要解析
     */
    int isResolve() default 1;
}
