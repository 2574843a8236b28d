/*
 * A filter entry that adds nothing to ItemBean's fields.
 */
package com.caltazo.shopmodule.bean;

public class FilterItemBean extends ItemBean {
}
