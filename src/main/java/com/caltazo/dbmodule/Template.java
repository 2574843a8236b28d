/*
 * A TEMPLATE row whose package reader is a TemplateInfo built from its path.
 */
package com.caltazo.dbmodule;

import unnamed.TemplateInfo;

public class Template extends ResEntity<TemplateInfo> {

    @Override
    TemplateInfo openResolver(String path) {
        return new TemplateInfo(path);
    }
}
