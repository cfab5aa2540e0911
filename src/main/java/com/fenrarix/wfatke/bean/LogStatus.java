/*
 * Adds nothing to BaseResultInfo; it gives that reply shape a separate type.
 */
package com.fenrarix.wfatke.bean;

public class LogStatus extends BaseResultInfo
{
}
