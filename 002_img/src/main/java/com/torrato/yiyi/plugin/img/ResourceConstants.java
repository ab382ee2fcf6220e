/*
 * Declares no constants yet, since its only member, LayoutResource, is empty.
 */
package com.torrato.yiyi.plugin.img;

/**
 * 定义插件内的资源的id，以常量的方式映射
 */
public interface ResourceConstants {


    interface LayoutResource {

    }

}
