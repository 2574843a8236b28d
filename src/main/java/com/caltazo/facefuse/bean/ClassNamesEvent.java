/*
 * Carries class simple names; ChooseBabyActivity finishes when its name is listed.
 */
package com.caltazo.facefuse.bean;

import java.util.List;

public class ClassNamesEvent {

    public List<String> classNames;

    public ClassNamesEvent(List<String> classNames) {
        this.classNames = classNames;
    }
}
