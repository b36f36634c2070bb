package com.huawei.android.hms.agent.pay;

import android.util.Base64;

import java.lang.reflect.Field;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.Comparator;

// Stand-in for Huawei Mobile Services (see README): SHA256withRSA over the fields but sign, sorted, as k=v&k=v.
public class PaySignUtil {

	public static String calculateSignString(Object request, String privateKey) {
		try {
			Signature signature = Signature.getInstance("SHA256withRSA");
			signature.initSign(KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(privateKey, 0))));
			signature.update(content(request));
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			return null;
		}
	}

	public static boolean checkSign(Object result, String publicKey) {
		try {
			Field sign = result.getClass().getDeclaredField("sign");
			sign.setAccessible(true);
			Signature signature = Signature.getInstance("SHA256withRSA");
			signature.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, 0))));
			signature.update(content(result));
			return signature.verify(Base64.decode((String) sign.get(result), 0));
		} catch (Exception e) {
			return false;
		}
	}

	private static byte[] content(Object object) throws Exception {
		Field[] fields = object.getClass().getDeclaredFields();
		Arrays.sort(fields, Comparator.comparing(Field::getName));
		StringBuilder content = new StringBuilder();
		for (Field field : fields) {
			field.setAccessible(true);
			if (!field.getName().equals("sign") && field.get(object) != null) {
				content.append(content.length() == 0 ? "" : "&").append(field.getName()).append('=').append(field.get(object));
			}
		}
		return content.toString().getBytes("UTF-8");
	}
}
