/*
 * Parsed from kind "url"; only url is set.
 */
package com.caltazo.shopmodule.bean;

/** A banner that only shows a picture. */
public class UrlBean extends BaseItemBean {
    public String url;
}
