/*
 * Runtime annotation on an activity class that BaseActivity reads in onCreate for its layout,
 * toolbar title and navigation icon resource ids, where -1 means unset.
 */
package com.torbelor.cdtourist.mergepark.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 注解类
 * 用于activity的初始化
 */

@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface ActivityInject {
    //布局文件id
    int contentViewId() default -1;

    //标题文本id
    int toolBarTitle() default -1;

    int toolBarNavigationIcon() default -1;
}
