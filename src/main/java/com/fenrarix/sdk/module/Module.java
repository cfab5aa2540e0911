package com.fenrarix.sdk.module;

/**
 * 功能：顶级接口<br>
 * 描述:<br>
 * 1、作为顶级接口提供给{@link CommonInterface}继承
 */
public interface Module {
    /**
     * 设置模块名称
     *
     * @param moduleName 模块名称
     * @see com.fenrarix.sdk.module.Module#getModuleName()
     */
    void setModuleName(String moduleName);

    /**
     * 获取模块名称
     *
     * @return 模块名称
     * @see com.fenrarix.sdk.module.Module#setModuleName(String)
     */
    String getModuleName();
}
