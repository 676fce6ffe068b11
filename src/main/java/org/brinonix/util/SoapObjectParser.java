/*
 * Maps a ksoap2 response tree onto plain Java objects by reflection. toBean routes by target type:
 * primitives and String go to getPrimitiveClass, arrays go to createTypeValue, and anything else
 * goes to parse. parse collects the fields of the class and its superclasses, then fills a new
 * instance wherever a field name matches a response property. createTypeValue and parse call each
 * other recursively, so nested SoapObjects become nested beans, arrays become typed Java arrays
 * and byte arrays are Base64-decoded.
 */
package org.brinonix.util;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.ksoap2.serialization.Base64;
import org.ksoap2.serialization.SoapObject;

/**
 * Soap对象解析
 */
public class SoapObjectParser {

	/**
	 * Text that ksoap2 gives for an empty element; it is read as an empty String or, for a byte
	 * array, as null.
	 */
	private static final String EMPTY = "anyType{}";
	
	public Object toBean(Class<?> clazz,Object response) throws InstantiationException, IllegalAccessException{
		if(clazz == null || response == null) return null;
		if(clazz.isPrimitive() || clazz == String.class){
			return getPrimitiveClass(clazz,response.toString());
		}else if(clazz.isArray()) {
			return createTypeValue(clazz, response);
		}else{
			// Here the response must be a SoapObject, or the cast throws ClassCastException.
			return parse(clazz,(SoapObject) response);
		}
	}
	
	public Object parse(Class<?> clazz,SoapObject object) throws InstantiationException, IllegalAccessException{
		// Interfaces cannot be instantiated, so they yield null rather than a bean.
		if(clazz.isInterface())return null;
		Field[] allFields = getAllField(clazz);
		return newClassObject(clazz,allFields,object);
	}
	
	//获取该类下的所有的字段集合.(包括父类，逐级向上).
	private Field[] getAllField(Class<?> clazz){
		List<Field> fields = new ArrayList<Field>();
		// Walks up to but not including Object, so a name declared in both a subclass and a
		// superclass is filled in both.
		while(clazz != Object.class){
			fields.addAll(Arrays.asList(clazz.getDeclaredFields()));
			if(clazz.getSuperclass() == null) break;
			clazz = clazz.getSuperclass();
		}
		return fields.toArray(new Field[fields.size()]);
	}
	
	//通过反射，创建该对象的实例，并设置值.
	private Object newClassObject(Class<?> clazz,Field[] alllField,SoapObject object) throws InstantiationException, IllegalAccessException{
		// Needs an accessible no-argument constructor; otherwise newInstance throws.
		Object o = clazz.newInstance();
		for (Field f : alllField) {
			// Matching is by exact field name, and a missing property leaves the field at its
			// default.
			Object objPror = object.hasProperty(f.getName()) ? object.getProperty(f.getName()) : null;
			if(objPror == null) continue;
			// For a List field holding a SoapObject, this ends in parse on the List interface,
			// which returns null and sends control to the List branch below.
			Object value = createTypeValue(f.getType(), objPror);
			if(value != null){
				f.setAccessible(true);
				f.set(o, value);
			}else if(f.getType().getName().contains("java.util.List")){
				Type actualTypeArguments = null;
				try {
					// The element type comes from the generic parameter, so List<Item> gives Item.
					ParameterizedType pt = (ParameterizedType) f.getGenericType();
					actualTypeArguments = pt.getActualTypeArguments()[0];
				} catch (SecurityException e2) {
					e2.printStackTrace();
				}
				SoapObject array = (SoapObject) objPror;
				int size = array.getPropertyCount();
				List<Object> arrayList = new ArrayList<Object>();
				Class<?> cls = (Class<?>) actualTypeArguments;
				Object arrays = Array.newInstance(cls, size);
				for (int i=0;i < size; i++) {
					Object valueTemp = null;
					// Strings, primitives, arrays and non-SoapObject children are converted as
					// values; nested SoapObjects become beans of the element type.
					if(actualTypeArguments == String.class || cls.isPrimitive() || cls.isArray() || !(array.getProperty(i) instanceof SoapObject)){
						valueTemp = createTypeValue(cls, array.getProperty(i));
					}else {
						valueTemp = parse(cls, (SoapObject) array.getProperty(i));
					}
					arrayList.add(valueTemp);
				}
				if(arrays != null){
					try {
						f.setAccessible(true);
						f.set(o, arrayList);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return o;
	}
	
	//根据字段的类型创建对应的值.
	private Object createTypeValue(Class<?> clazz,Object value) throws InstantiationException, IllegalAccessException{
		Object temp = null;
		// By precedence this reads isPrimitive || String || (not array && value not a SoapObject),
		// so plain text bound to a bean class also lands here, and getPrimitiveClass returns null
		// for it.
		if(clazz.isPrimitive() || clazz == String.class || !clazz.isArray() && !(value instanceof SoapObject)){
			temp = getPrimitiveClass(clazz,value.toString());
			return temp!=null?temp:null;
		}else if(clazz.isArray()){
			Class<?> cls = clazz.getComponentType();
			if(cls == byte.class){
				// A byte array arrives as one Base64 text rather than child properties.
				return value==null||value.toString().equals(EMPTY)?null:Base64.decode(value.toString());
			}
			SoapObject array = (SoapObject) value;
			int size = array.getPropertyCount();
			Object arrays = Array.newInstance(cls, size);
			for(int i=0;i < size; i++){
				Object valueTemp = null;
				if(cls == String.class || cls.isPrimitive() || cls.isArray()){
					valueTemp = createTypeValue(cls, array.getProperty(i));
				}else {
					// Any other component type is cast to SoapObject and parsed as a bean.
					valueTemp = parse(cls, (SoapObject) array.getProperty(i));
				}
				Array.set(arrays,i, valueTemp);
			}
			return arrays;
		}else {
			return parse(clazz,(SoapObject) value);
		}
	}
	
	/**获取JAVA基本类型的对象. */
	private Object getPrimitiveClass(Class<?> clazz,String txt){
		// Primitive and wrapper types share a branch, so "42" for int or Integer both give a boxed
		// 42; a class not listed here gives null.
		Object temp = null;
		if(clazz == String.class){
			temp = txt;
			// An empty element becomes "" rather than the marker text.
			if(txt != null && txt.equals(EMPTY)){
				temp = "";
			}
		}else if(clazz == boolean.class || clazz == Boolean.class){
			// Boolean.valueOf gives true only for "true" in any case; any other text, the empty
			// marker included, gives false.
			temp = Boolean.valueOf(txt);
		}else if(clazz == char.class || clazz == Character.class){
			temp = txt.charAt(0);
		}else if(clazz == byte.class || clazz == Byte.class){
			temp = Byte.valueOf(txt);
		}else if(clazz == short.class || clazz == Short.class){
			temp = Short.valueOf(txt);
		}else if(clazz == int.class || clazz == Integer.class){
			temp = Integer.valueOf(txt);
		}else if(clazz == long.class || clazz == Long.class){
			temp = Long.valueOf(txt);
		}else if(clazz == float.class || clazz == Float.class){
			temp = Float.valueOf(txt);
		}else if(clazz == double.class || clazz == Double.class){
			temp = Double.valueOf(txt);
		}
		return temp;
	}
}
