/*
 * Immutable value object that pairs a page title with its media uri; both fields are set once in
 * the constructor and after that are only read.
 */
package unnamed;

/** One page of the trial screen: its title and the media (an android.resource uri) it plays. */
public class CardBean {
    private final String title;
    private final String imageUri;

    public CardBean(String title, String imageUri) {
        this.title = title;
        this.imageUri = imageUri;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUri() {
        return imageUri;
    }
}
