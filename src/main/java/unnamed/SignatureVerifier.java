package unnamed;

import android.text.TextUtils;
import android.util.Base64;

import com.example.apppay.StringDecoder;
import com.meltador.appliances.AppLogger;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

public class SignatureVerifier{

    private static final String LOG_TAG = StringDecoder.decode("");

    private static final String KEY_ALGORITHM = StringDecoder.decode("");

    private static final String SIGN_ALGORITHM = StringDecoder.decode("");

    /**
     * 验签：
     *
     * @param myKeyPayInfo 公钥
     * @param content 明文内容
     * @param sign 签名
     *
     * @return 验证结果
     */
    public static boolean verify(String myKeyPayInfo, String content, String sign) throws IOException {
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(myKeyPayInfo) || TextUtils.isEmpty(sign)) {
            AppLogger.logDebug(LOG_TAG, StringDecoder.decode(""));
            return false;
        }
        return verifySignature(parsePublicKey(myKeyPayInfo), content, sign);
    }

    public static PublicKey parsePublicKey(String info) throws IOException {
        try {
            byte[] data = Base64.decode(info, Base64.DEFAULT);
            KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
            return keyFactory.generatePublic(new X509EncodedKeySpec(data));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (InvalidKeySpecException e) {
            String msg = StringDecoder.decode("") + e;
            AppLogger.logDebug(LOG_TAG, msg);
            throw new IOException(msg);
        }
    }

    /**
     * 验签：
     *
     * @param publicKey 公钥
     * @param content 明文内容
     * @param sign 签名
     *
     * @return 验证结果
     */
    public static boolean verifySignature(PublicKey publicKey, String content, String sign) {
        byte[] signData = null;
        try {
            signData = Base64.decode(sign, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            AppLogger.logDebug(LOG_TAG, StringDecoder.decode(""));
            return false;
        }
        try {
            Signature signature = Signature.getInstance(SIGN_ALGORITHM);
            signature.initVerify(publicKey);
            signature.update(content.getBytes());
            if (!signature.verify(signData)) {
                AppLogger.logDebug(LOG_TAG, StringDecoder.decode(""));
                return false;
            }
            return true;
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (InvalidKeyException e) {
            AppLogger.logDebug(LOG_TAG, StringDecoder.decode(""));
        } catch (SignatureException e) {
            AppLogger.logDebug(LOG_TAG, StringDecoder.decode(""));
        }
        return false;
    }
}
