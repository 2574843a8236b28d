package unnamed;

import com.bumptech.glide.load.Key;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

/**
 * 空签名类
 * 单例，不向摘要写入任何数据
 */
public final class EmptySignature implements Key {
  private static final EmptySignature INSTANCE = new EmptySignature();

  public static EmptySignature getInstance() {
    return INSTANCE;
  }

  private EmptySignature() { }

  @Override
  public void updateDiskCacheKey(MessageDigest messageDigest) throws UnsupportedEncodingException {
    // Do nothing.
  }
}
