package com.fenrarix.fusion.http;

public enum HttpMethod2 {
    Get, Post
}
