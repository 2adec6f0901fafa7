/*
 * Base for request beans: toXML wraps a bizcode, looked up from the runtime class, and then the
 * subclass's own fields in pra and item elements. Subclasses only declare fields and accessors,
 * and reflection does the rest. The URL and token getters read static values shared by all
 * instances.
 */
package com.lorvabex.HealthAssistant.request;

import com.lorvabex.HealthAssistant.async.ApiRequestCode;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Http请求实体父类,包含转换为xml方法。子类的非静态字段以字段名为标签写入xml，
 * 类型必需是整数、浮点、char 或 String 类型。
 * 
 */
public abstract class BaseHttpRequest {

    /**
     * When the xms.api.url system property is set, it overrides API_URL for every request.
     */
    public String getApiUrl() {
    	return System.getProperty("xms.api.url", BaseHttpRequest.API_URL);
    }

    public String getToken() {
    	return BaseHttpRequest.TOKEN;
    }
    
    public String getTokenB4() {
    	return BaseHttpRequest.TOKENB4;
    }

    /**
     * http接口url
     */
    public final static String API_URL = "http://api.example:8805/XMS_IFC/XMS_SvFt";
    /**
     * These are public, static and not final, so assigning TOKEN or TOKENB4 changes the value
     * every instance returns.
     */
    public static String TOKEN = "111111";
    public static String TOKENB4 = "222222";
    /**
     * pra 标签
     */
    public static final String PRA_TAG = "pra";
    /**
     * bizcode 标签
     */
    public static final String BIZCODE_TAG = "bizcode";
    /**
     * item 标签
     */
    public static final String ITEM_TAG = "item";

    /**
     * 转成xml格式的http请求语句。<pra><bizcode></bizcode><item></item></pra>
     * 
     * @return
     */
   public String toXML() {

        StringBuffer sXml = new StringBuffer();

        sXml.append('<').append(PRA_TAG).append('>');
        sXml.append('<').append(BIZCODE_TAG).append('>');
        // If getBizCode throws, the trace is printed and the bizcode element is left empty, but
        // the XML is still returned.
        try {
            sXml.append(ApiRequestCode.getBizCode(this.getClass()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        sXml.append("</").append(BIZCODE_TAG).append('>');

        sXml.append('<').append(ITEM_TAG).append('>');
        sXml.append(getContentXML());
        sXml.append("</").append(ITEM_TAG).append('>');

        sXml.append("</").append(PRA_TAG).append('>');
        return sXml.toString();
    }

    protected String getContentXML() {
        // Only the runtime class's own fields are listed, so loadingText and any fields of an
        // intermediate superclass are never written. The JDK guarantees no order for these fields.
        Field[] fields = this.getClass().getDeclaredFields();// 返回 Class 对象表示的类或接口的字段
        StringBuilder content = new StringBuilder();
        int modifiers = 0;
        for (Field field : fields) {// 遍历fields
            modifiers = field.getModifiers();
            if (Modifier.isStatic(modifiers)) {
                continue;
            }
            // Subclass fields are private, so access is opened before they are read.
            field.setAccessible(true);
            content.append('<').append(field.getName()).append('>');
            // Any other type, such as long or boolean, throws a RuntimeException and aborts the
            // whole request.
            if(field.getType() == Integer.class
    				|| field.getType() == int.class 
    				|| field.getType() == Double.class 
    				|| field.getType() == double.class 
    				|| field.getType() == Float.class 
    				|| field.getType() == float.class 
    				|| field.getType() == Short.class 
    				|| field.getType() == short.class 
    				|| field.getType() == char.class 
    				|| field.getType() == String.class){
                
            } else {
            	throw new RuntimeException("type must be Integer or String");
            }
            try {
            	// A null value leaves an empty element such as <tel></tel>, while an unset int
            	// prints 0.
            	if(field.get(this) != null){
            		// 转义xml特殊字符，防止字段值破坏请求结构
            		content.append(String.valueOf(field.get(this))
            				.replace("&", "&amp;")
            				.replace("<", "&lt;")
            				.replace(">", "&gt;"));
            	}
            } catch (Exception e) {
            }
            content.append("</").append(field.getName()).append('>');
        }
        return content.toString();
    }

	private String loadingText = "正在加载";

	public String getLoadingText() {
		return loadingText;
	}

	public void setLoadingText(String loadingText) {
		this.loadingText = loadingText;
	};

	
}
