/*
 * Holds the two settings in public fields that callers assign directly.
 */
package unnamed;

import java.util.List;

/**
 * A dynamic-sticker package's config.json: its sticker items and beauty level.
 */
public class StickerConfig {
    public List<StickerItem> items;
    public int beautyLevel;
}
