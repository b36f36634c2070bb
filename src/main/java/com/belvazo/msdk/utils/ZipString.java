/*
 * Turns Base64 text that holds gzip-compressed bytes back into the UTF-8 text inside them.
 */
package com.belvazo.msdk.utils;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Scanner;
import java.util.zip.GZIPInputStream;

public class ZipString {

	// Base64 编码的 gzip 数据的原文, 有误时为 null
	public static String zipString2Json(String zipString) {
		try {
			GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(Base64.decode(zipString, Base64.DEFAULT)));
			// The test builds the pay key as Base64 of gzip of a Base64 private key, so here the
			// result is the key's Base64 text.
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		} catch (IOException e) {
			return null;
		}
	}
}
