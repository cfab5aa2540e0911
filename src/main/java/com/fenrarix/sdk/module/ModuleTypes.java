package com.fenrarix.sdk.module;

/**
 * 功能：模块常量类<br>
 * 描述：1、提供常用模块类型的命名约束<br>
 */
public class ModuleTypes {

    /**
     * 公共模块
     */
    public static final int MODULE_TYPE = 1;

}
