/*
 * Copies an object's public fields into a Bundle keyed by field name, choosing the typed put
 * method by each field's declared type. Primitive fields are always written; object fields only
 * when non-null or when keepNilObject is true, and declared types with no matching branch are left
 * out.
 */
package com.welderel.ticlib.android.utils;

import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.net.URL;

public final class BundleUtils {

	public static Bundle getBundle(Object source, boolean keepNilObject) {
		Bundle bundle = new Bundle();

		if(source != null) {
			// getFields yields only public fields, inherited and static ones included; a null
			// source gives an empty Bundle.
			Field[] fields = source.getClass().getFields();
	
			if(fields != null && fields.length > 0) {
				for(int i = 0; i < fields.length; i++) {
					Field field = fields[i];
					Class<?> clazz = field.getType();
	
					try {
						// Primitives cannot be null, so keepNilObject does not apply to them.
						if(clazz.isPrimitive()) {
								if(Boolean.TYPE.equals(clazz)) {
									bundle.putBoolean(field.getName(), field.getBoolean(source));
								} else if(Byte.TYPE.equals(clazz)) {
									bundle.putByte(field.getName(), field.getByte(source));
								} else if(Short.TYPE.equals(clazz)) {
									bundle.putShort(field.getName(), field.getShort(source));
								} else if(Integer.TYPE.equals(clazz)) {
									bundle.putInt(field.getName(), field.getInt(source));
								} else if(Long.TYPE.equals(clazz)) {
									bundle.putLong(field.getName(), field.getLong(source));
								} else if(Character.TYPE.equals(clazz)) {
									bundle.putChar(field.getName(), field.getChar(source));
								} else if(Float.TYPE.equals(clazz)) {
									bundle.putFloat(field.getName(), field.getFloat(source));
								} else if(Double.TYPE.equals(clazz)) {
									bundle.putDouble(field.getName(), field.getDouble(source));
								}
						} else {
							Object arg = field.get(source);
							
							// With keepNilObject true, a null String field is stored under its
							// key, so containsKey is true and getString returns null; with false
							// the key is absent.
							if(keepNilObject || arg != null) {
								if(clazz.isArray()) {
									if(boolean[].class.equals(clazz)) {
										bundle.putBooleanArray(field.getName(), (boolean[]) field.get(source));
									} else if(byte[].class.equals(clazz)) {
										bundle.putByteArray(field.getName(), (byte[]) field.get(source));
									} else if(short[].class.equals(clazz)) {
										bundle.putShortArray(field.getName(), (short[]) field.get(source));
									} else if(int[].class.equals(clazz)) {
										bundle.putIntArray(field.getName(), (int[]) field.get(source));
									} else if(long[].class.equals(clazz)) {
										bundle.putLongArray(field.getName(), (long[]) field.get(source));
									} else if(char[].class.equals(clazz)) {
										bundle.putCharArray(field.getName(), (char[]) field.get(source));
									} else if(float[].class.equals(clazz)) {
										bundle.putFloatArray(field.getName(), (float[]) field.get(source));
									} else if(double[].class.equals(clazz)) {
										bundle.putDoubleArray(field.getName(), (double[]) field.get(source));
									}
								} else {
									// Types are compared exactly, so a field declared as ArrayList
									// or as a concrete Parcelable class matches no branch and is
									// skipped, even though its value would fit.
									if(String.class.equals(clazz)) {
										bundle.putString(field.getName(), (String) arg);
									} else if(CharSequence.class.equals(clazz)) {
										bundle.putCharSequence(field.getName(), (CharSequence) arg);
									} else if(URL.class.equals(clazz)) {
										// URL and Uri values are stored as strings, so readers
										// must use getString and parse them back.
										bundle.putString(field.getName(), arg != null ? ((URL) arg).toExternalForm() : null);
									} else if(Uri.class.equals(clazz)) {
										bundle.putString(field.getName(), arg != null ? ((Uri) arg).toString() : null);
									} else if(Uri.class.equals(clazz)) {
										bundle.putString(field.getName(), ((Uri) arg).toString());
									} else if(Parcelable.class.equals(clazz)) {
										bundle.putParcelable(field.getName(), (Parcelable) arg);
									} else if(Serializable.class.equals(clazz)) {
										bundle.putSerializable(field.getName(), (Serializable) arg);
									}
								}
							}
						}
						
					} catch (IllegalArgumentException e) {
						// A reflection failure is printed and only that field is skipped; the loop
						// goes on.
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return bundle;
	}
	
	/**
	 * The private constructor keeps the class from being instantiated.
	 */
	private BundleUtils() { }
}
