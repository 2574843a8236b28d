package com.utils.sdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.util.StringDecoder;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 签名相关工具
 */
public class SignatureUtils {

	public static final String DEFAULT_DIGEST_ALGORITHM = StringDecoder.decode("");
	public static final String ALGORITHM_NAME_SHORT = StringDecoder.decode("");
	public static final String ALGORITHM_NAME_LONG = StringDecoder.decode("");

	public static String getAppSignatureHash(Context context) {
		return getSignatureHash(context, context.getPackageName(), DEFAULT_DIGEST_ALGORITHM);
	}

	private static String getSignatureHash(Context context, String pkg, String algo) {
		String ret = null;
		Signature[] signatures = getSignatures(context, pkg);
		if (signatures != null && signatures.length > 0) {
			ret = digestSignature(signatures[0], algo);
		}
		return ret;
	}

	private static Signature[] getSignatures(Context context, String pkg) {
		PackageInfo pkgInfo = null;
		try {
			pkgInfo = context.getPackageManager().getPackageInfo(pkg, PackageManager.GET_SIGNATURES);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return pkgInfo == null ? null : pkgInfo.signatures;
	}

	private static String digestSignature(Signature signature, String algo) {
		byte[] certBytes = signature.toByteArray();
		String ret = StringDecoder.decode("");
		try {
			MessageDigest messageDigest = MessageDigest.getInstance(algo);
			if (null != messageDigest) {
				byte[] bytes = messageDigest.digest(certBytes);
				StringBuilder s = new StringBuilder();
				for (byte tmp : bytes) {
					s.append(Integer.toHexString(tmp & 0xFF | 0x100).substring(1, 3));
				}
				ret = s.toString();
			}
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return ret;
	}

}
