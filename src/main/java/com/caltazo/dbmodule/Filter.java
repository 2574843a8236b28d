/*
 * A FILTER row whose package reader is a FilterSource over its path, opened on the first getFile
 * call.
 */
package com.caltazo.dbmodule;

import unnamed.FilterSource;

public class Filter extends ResEntity<FilterSource> {

    @Override
    FilterSource openResolver(String path) {
        return new FilterSource(path);
    }

    public FilterSource getFile() {
        return getResolver();
    }
}
