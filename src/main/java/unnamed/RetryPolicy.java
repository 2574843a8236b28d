package unnamed;

/**
 * Offsets and duration are long values; the counts and padding are int.
 */
public interface RetryPolicy {
    long getStartOffset();

    int getColumnCount();

    int getRowCount();

    int getPadding();

    long getEndOffset();

    long getDuration();
}
