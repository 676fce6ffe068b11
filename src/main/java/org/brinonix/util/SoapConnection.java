package org.brinonix.util;

import java.io.IOException;
import java.security.GeneralSecurityException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A SOAP transport configured entirely from system properties read at construction, so later
 * property changes do not affect an existing instance.
 */
public class SoapConnection extends HttpTransportSE {
	
	/** 调试输出的前缀 */
	private final static String BRINONIX = "###BRINONIX_";
	/** 代理主机 名*/
	public static final String SOAP_PROXY_HOST = "org.brinonix.util.SOAP_PROXY_HOST";
	/** 代理端口 */
	public static final String SOAP_PROXY_PORT = "org.brinonix.util.SOAP_PROXY_PORT";
	/** 代理用户 */
	public static final String SOAP_PROXY_USER = "org.brinonix.util.SOAP_PROXY_USER";
	/** 代理用户的密码 */
	public static final String SOAP_PROXY_PASS = "org.brinonix.util.SOAP_PROXY_PASS";
	/** 是否启用了SSL */
	public static final String SOAP_SSL = "org.brinonix.util.SOAP_SSL";
	/** 如果启用了SSL，则使用BKS密钥文件 */
	public static final String SOAP_BKS = "org.brinonix.util.SOAP_BKS";
	/** 是否打印请求与响应的详细信息 */
	public static final String SOAP_DEBUG = "org.brinonix.util.SOAP_DEBUG";
	/** 请求的头部集合 */
	public static final String SOAP_HEADER = "org.brinonix.util.SOAP_HEADER";
	/** 连接超时 */
	public static final String SOAP_CONNECT_TIMEOUT = "org.brinonix.util.SOAP_CONNECT_TIMEOUT";
	/** 读取超时*/
	public static final String SOAP_READ_TIMEOUT = "org.brinonix.util.SOAP_READ_TIMEOUT";
	/** SoapSerializationEnvelope的对象版本 */
	public static final String SOAP_ENVELOPE_VERSION = "org.brinonix.util.SOAP_ENVELOPE_VERSION";
	/** SoapSerializationEnvelope是否使用.NET格式 */
	public static final String SOAP_ENVELOPE_DOTNET = "org.brinonix.util.SOAP_ENVELOPE_DOTNET";
	/** SoapPrimitive 的属性字段是否忽略大小写*/
	public static final String SOAP_PROPERTY_IGNORECASE = "org.brinonix.util.SOAP_PROPERTY_IGNORECASE";
	/** 请求的头部属性的分隔符 */
	public static final String HEADER_SEPARATOR = "\t\t\t";
	/** 请求的头部的数组. */
	public String[] header;
	/** SoapSerializationEnvelope 对象版本 ,默认110*/
	public int soapEnvelopeVersion;
	/** SoapSerializationEnvelope是否使用.NET格式，默认false*/
	public boolean soapEnvelopeDotNet;
	/**SoapPrimitive 的属性字段是否忽略大小写*/
	public static boolean isIgnoreCase = true;
	
	/**
	 * 初始化wsdl.
	 * @param url Soap WSDL's Url.
	 */
	public SoapConnection(String url){
		super(url);
		// 初始化代理 host, port, username & password.
		proxyHost = System.getProperty(SOAP_PROXY_HOST);
		// Integer.getInteger falls back to the default when the property is missing or not an
		// integer, so an unset proxy port is -1.
		proxyPort = Integer.getInteger(SOAP_PROXY_PORT,-1);
		proxyUser = System.getProperty(SOAP_PROXY_USER);
		proxyPass = System.getProperty(SOAP_PROXY_PASS);
		// 初始化 ssl .
		ssl = Boolean.getBoolean(SOAP_SSL);
		bks = System.getProperty(SOAP_BKS);
		// 设置 debug model .
		debug = Boolean.getBoolean(SOAP_DEBUG);
		// 初始化 RequestHeaders .
		String headers = System.getProperty(SOAP_HEADER);
		// Null unless the property holds at least two entries joined by HEADER_SEPARATOR.
		header = strToHeader(headers);
		
		// Both timeouts are 0 when their properties are missing or unparsable.
		connectTimeout = Integer.getInteger(SOAP_CONNECT_TIMEOUT,0);
		readTimeout = Integer.getInteger(SOAP_READ_TIMEOUT,0);
		// Defaults to SoapEnvelope.VER11 when no version property is given.
		soapEnvelopeVersion = Integer.getInteger(SOAP_ENVELOPE_VERSION,SoapEnvelope.VER11);
		soapEnvelopeDotNet = Boolean.getBoolean(SOAP_ENVELOPE_DOTNET);
		// isIgnoreCase is static, so every construction resets it for all instances.
		// Boolean.getBoolean is true only for "true" in any case, so without the property it
		// becomes false despite its initializer.
		isIgnoreCase = Boolean.getBoolean(SOAP_PROPERTY_IGNORECASE);
	}
	
	/**
	 * 这个方法触发，生成soap请求：
	 * 创建SoapSerializationEnvelope信封.
	 * 获取SOAP Action Url.
	 * 设置http头(SOAP 头).
	 * 调用WebService方法.
	 * @param bodyOut SoapObject对象.
	 * @return Return the result.
	 * @exception XmlPullParserException The Xml exceptions.
	 * @see    IOException
	 */
	public Object connect(SoapObject bodyOut) throws IOException,XmlPullParserException,GeneralSecurityException{
		return call(bodyOut);
	}
	
	/**
	 * 这个方法触发，生成soap请求：
	 * 创建SoapSerializationEnvelope信封.
	 * 获取SOAP Action Url.
	 * 设置http头(SOAP 头).
	 * 调用WebService方法.
	 * @param clazz 自定义的class;
	 * @param bodyOut SoapObject.
	 * @return Return the result.
	 * @exception XmlPullParserException The Xml exceptions.
	 * @see    IOException
	 */
	public Object connect(Class<?> clazz,SoapObject bodyOut) throws IOException, XmlPullParserException, GeneralSecurityException, InstantiationException, IllegalAccessException{
		Object response = call(bodyOut);
		// With no target class or no response, the raw response is returned unconverted.
		if(clazz == null || response == null) return response;
		return new SoapObjectParser().toBean(clazz, response);
	}
	
	/** 
	 * 将String[] 数组转成字符串集合的分隔符."\t\t\t"进行分隔.
	 * @param headerArray the string array.
	 * @return the header string pieces.
	 */
	public static String headerToStr(String[] headerArray){
		if(headerArray != null && headerArray.length > 0){
			StringBuffer header = new StringBuffer();
			for(String name:headerArray){
				header.append(HEADER_SEPARATOR+name);
			}
			// Drops the leading separator, which is three characters long: {"a","b"} gives
			// "a\t\t\tb".
			return header.substring(3).toString();
		}
		return null;
	}
	/** 
	 * 将str字符串集合转成String数组的分隔符."\t\t\t"进行分隔.
	 * @param str the string pieces.
	 * @return the string array.
	 */
	public static String[] strToHeader(String str){
		// Because the check is indexOf > 0, a single entry with no separator, or text that starts
		// with one, gives null.
		if(str != null && str.indexOf(HEADER_SEPARATOR) > 0){
			return str.split(HEADER_SEPARATOR);
		}
		return null;
	}
	
	/**
	 * 这个方法触发，生成soap请求：
	 * 创建SoapSerializationEnvelope信封.
	 * 获取SOAP Action Url.
	 * 设置http头(SOAP 头).
	 * 调用WebService方法.
	 * @param bodyOut SoapObject.
	 * @exception XmlPullParserException The Xml exceptions.
	 * @see    IOException
	 */
	private Object call(SoapObject bodyOut) throws IOException, XmlPullParserException, GeneralSecurityException {
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(soapEnvelopeVersion);
		envelope.dotNet = soapEnvelopeDotNet;
		envelope.bodyOut = bodyOut;
		//set Request Headers.
		if(this.header!=null && this.header.length > 0){
			// Each header entry becomes a Text element whose text attribute holds the entry.
			Element[] headerOut = new Element[this.header.length];
			for (int i = 0; i < headerOut.length; i++) {
				Element h = new Element();
				h.setName("Text");
				h.setAttribute(null, "text", this.header[i]);
				headerOut[i] = h;
			}
			envelope.headerOut = headerOut;
		}
		String namespace = bodyOut.getNamespace();
		String method = bodyOut.getName();
		printRequest(this.url,namespace, method, bodyOut, this.header);
		// The inherited transport call sends the envelope and fills in its response, so
		// getResponse must come after it.
		call(getSoapAction(namespace, method), envelope);
		Object result = envelope.getResponse();
		printResponse(result);
		return result;
	}
	/** 根据命名空间 与 方法名 生成SoapAction的Url. */
	private String getSoapAction(String namespace,String methodName){
		// Avoids a doubled slash: "ns/" and "ns" both give "ns/Add" for method Add.
		if(namespace.endsWith("/")){
			return namespace+methodName;
		}
		return namespace+"/"+methodName;
	}
	/** 打印详细的请求的相关信息. */
	private void printRequest(String Url,String Namespace,String MethodName,SoapObject Object,String[] Header) {
		// Output goes to System.out only when SOAP_DEBUG was true at construction.
		if(debug){
			System.out.println(BRINONIX+"Url: "+Url);
			System.out.println(BRINONIX+"Namespace: "+Namespace);
			System.out.println(BRINONIX+"Name: "+MethodName);
			System.out.println(BRINONIX+"Request: "+Object.toString());
			if(Header != null){
				for(String h: Header){
					System.out.println(BRINONIX+"Header: "+h);
				}
			}
		}
	}
	/** 打印详细的响应的相关信息 */
	private void printResponse(Object response) {
		if(debug){
			System.out.println(BRINONIX+"Response: "+(response==null?"null":response.toString()));
		}
	}
}
