package com.caltazo.shopmodule.bean;

import java.io.Serializable;

/** One entry of a store category: a resource or a banner link. */
public class BaseItemBean implements Serializable {
}
