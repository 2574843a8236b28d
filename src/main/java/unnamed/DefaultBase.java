package unnamed;

class DefaultBase extends BaseComponent { }
