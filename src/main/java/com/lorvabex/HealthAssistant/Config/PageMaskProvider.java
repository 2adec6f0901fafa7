/*
 * Lets a page report its statistics mask string, such as "p1-22".
 */
package com.lorvabex.HealthAssistant.Config;

public interface PageMaskProvider
{
    /**
     * 获取页面mask
     *
     * @return 页面mask
     */
    String getPageMask();
}
