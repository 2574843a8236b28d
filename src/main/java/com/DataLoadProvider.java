package com;

import unnamed.DataSource;

public interface DataLoadProvider<T extends DataSource> extends DataSource {
    T getSource();
}
