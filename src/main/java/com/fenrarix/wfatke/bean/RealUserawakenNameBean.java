package com.fenrarix.wfatke.bean;

/**
 * The game's real-name details, handed through the facade to the channel unchanged.
 */
public class RealUserawakenNameBean {
}
