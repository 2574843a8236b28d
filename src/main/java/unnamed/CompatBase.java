package unnamed;

class CompatBase extends PlaceholderItem {
}
