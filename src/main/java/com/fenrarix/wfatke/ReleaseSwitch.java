/*
 * A global switch read statically; it starts false and any code may reassign it.
 */
package com.fenrarix.wfatke;

public class ReleaseSwitch {
    //是否显示日志
    static  public boolean SHOW_LOG = false;
}
