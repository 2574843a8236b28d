package unnamed;

class PlaceholderItem extends BasePlaceholder {
}
