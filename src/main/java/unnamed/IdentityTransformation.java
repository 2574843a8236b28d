/*
 * A Glide Transformation that returns the input resource unchanged at any target size, shared as
 * one cast singleton.
 */
package unnamed;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;

public class IdentityTransformation<T> implements Transformation<T> {
  private static final Transformation<?> IDENTITY = new IdentityTransformation();

  public static <T> IdentityTransformation<T> get() {
    // The unchecked cast holds because transform never touches T.
    return (IdentityTransformation<T>) IDENTITY;
  }

  @Override
  public Resource<T> transform(Resource<T> resource, int outWidth, int outHeight) {
    return resource;
  }

  @Override
  public String getId() {
    return "";
  }
}
