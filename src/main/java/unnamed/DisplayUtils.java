/*
 * A forwarder with no state; its result always equals DensityUtil.dp2px.
 */
package unnamed;

/** Another name the code uses for {@link DensityUtil#dp2px(float)}. */
public class DisplayUtils {
    public static int dp(float dp) {
        return DensityUtil.dp2px(dp);
    }
}
