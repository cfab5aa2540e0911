/*
 * The two methods a RequestConfig can choose; Get is its default.
 */
package com.fenrarix.fusion.http;

public enum HttpMethod {
    Get, Post
}
