/*
 * The parser always sets previewUrlList, though it may be empty.
 */
package com.caltazo.shopmodule.bean;

import java.util.List;

public class StickerItemBean extends ItemBean {
    public List<String> previewUrlList;
}
