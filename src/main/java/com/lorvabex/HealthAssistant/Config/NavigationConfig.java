package com.lorvabex.HealthAssistant.Config;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 导航配置
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface NavigationConfig
{
    /**
     * 左按钮图标id
     *
     * @return 图标id
     */
    int leftIconId() default -1;

    /**
     * 页面统计mask
     * @return mask
     */
    String mask() default "";//页面统计值

    /**
     * 右按钮图标id
     *
     * @return 图标id
     */
    int rightIconId() default -1;

    /**
     * 标题id
     *
     * @return 标题id
     */
    int titleId() default -1;

    /**
     * 标题值
     *
     * @return 标题值
     */
    String titleValue() default "";
}
