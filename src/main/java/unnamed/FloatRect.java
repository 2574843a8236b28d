package unnamed;

/**
 * 浮点型矩形类
 */
public class FloatRect {
    public float left;
    public float top;
    public float right;
    public float bottom;


    public FloatRect(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
