package cn.sharesdk.framework.a;

import android.content.Context;
import android.text.TextUtils;

import cn.sharesdk.framework.compro.a_2;
import cn.sharesdk.framework.compro.m_2;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * 请求前先记录统计信息的请求封装
 */
public class c extends b {
	
	/**
	 * Created on the first call to a() and then reused for every request.
	 */
	private static c c = null;
	
	private c() {}
	
	public static c a() {
		if (c == null) {
			c = new c();
		}
		return c;
	}
	
	/**
	 * 记录需要进行统计的信息
	 */
	private void a(String statKey, int plat) {
		// Recording needs both a non-empty key and a positive plat; otherwise nothing is recorded
		// but the request still runs.
		if (TextUtils.isEmpty(statKey) || plat <= 0) {
			return;
		}
		
		// If no instance is returned here, the record is dropped silently and the caller's request
		// still goes ahead.
		m_2 sm = m_2.a((Context) null);
		if (sm != null) {
			a_2 r = new a_2();
			r.b = statKey;
			r.a = plat;
			sm.a(r);
		}
	}
	
	/**
	 * 请求服务器并返回数据流
	 * @param url 请求地址
	 * @param splatParams 请求参数
	 * @param pbytesParams 字节数据
	 * @param statKey 用于统计的KEY
	 * @param plat 用于统计的值
	 * @return 数据输入流
	 */
	public InputStream a(String url, ArrayList<a<String>> splatParams,
			byte[] pbytesParams, String statKey, int plat) {
		// The record is made before the request, so it counts attempts even when the request fails
		// or throws.
		a(statKey, plat);
		return super.a(url, splatParams, pbytesParams);
	}
	
	/**
	 * 请求服务器并返回字符串
	 * @param url 请求地址
	 * @param params 请求参数
	 * @param senddata 附带的数据
	 * @param statKey 用于统计的KEY
	 * @param plat 用于统计的值
	 * @return 服务器返回的字符串
	 */
	public String a(String url, ArrayList<a<String>> params,
			a<String> senddata, String statKey, int plat) {
		// Every String overload ends in the seven-argument method, so each call records exactly
		// once.
		return a(url, params, senddata, null, statKey, plat);
	}
	
	/**
	 * 请求服务器并返回字符串
	 * @param url 请求地址
	 * @param params 请求参数
	 * @param senddata 附带的数据
	 * @param headerlist 头部参数
	 * @param statKey 用于统计的KEY
	 * @param plat 用于统计的值
	 * @return 服务器返回的字符串
	 */
	public String a(String url, ArrayList<a<String>> params,
			a<String> senddata, ArrayList<a<String>> headerlist, String statKey, int plat) {
		return a(url, params, senddata, headerlist, null, statKey, plat);
	}
	
	/**
	 * 请求服务器并返回字符串
	 * @param url 请求地址
	 * @param params 请求参数
	 * @param senddata 附带的数据
	 * @param headerlist 头部参数
	 * @param filters 其他参数
	 * @param statKey 用于统计的KEY
	 * @param plat 用于统计的值
	 * @return 服务器返回的字符串
	 */
	public String a(String url, ArrayList<a<String>> params,
			a<String> senddata, ArrayList<a<String>> headerlist, ArrayList<a<?>> filters, String statKey, int plat) {
		a(statKey, plat);
		return super.a(url, params, senddata, headerlist, filters);
	}
	
	/**
	 * 请求服务器并返回字符串
	 * @param url 请求地址
	 * @param splatParams 请求参数
	 * @param statKey 用于统计的KEY
	 * @param plat 用于统计的值
	 * @return 服务器返回的字符串
	 */
	public String a(String url, ArrayList<a<String>> splatParams,
			String statKey, int plat) {
		// The casts choose the four-list overload; a bare null here would be ambiguous between
		// overloads.
		return a(url, splatParams, (ArrayList<a<String>>) null, (ArrayList<a<?>>) null, statKey, plat);
	}
	
	/**
	 * 请求服务器并返回字符串
	 * @param url 请求地址
	 * @param splatParams 请求参数
	 * @param bytesParams 其他参数
	 * @param pbytesParams 其他参数
	 * @param statKey 用于统计的KEY
	 * @param plat 用于统计的值
	 * @return 服务器返回的字符串
	 */
	public String a(String url, ArrayList<a<String>> splatParams,
			ArrayList<a<String>> bytesParams,
			ArrayList<a<?>> pbytesParams, String statKey, int plat) {
		a(statKey, plat);
		return super.a(url, splatParams, bytesParams, pbytesParams);
	}
	
	/**
	 * 请求服务器并返回字符串
	 * @param url 请求地址
	 * @param params 请求参数
	 * @param statKey 用于统计的KEY
	 * @param plat 用于统计的值
	 * @return 服务器返回的字符串
	 */
	public String b(String url, ArrayList<a<String>> params,
			String statKey, int plat) {
		// The cast selects the overload that takes the extra data object.
		return a(url, params, (a<String>) null, statKey, plat);
	}
	
	/**
	 * 请求服务器并返回字符串
	 * @param url 请求地址
	 * @param params 请求参数
	 * @param bytesParams 其他参数
	 * @param pbytesParams 其他参数
	 * @param statKey 用于统计的KEY
	 * @param plat 用于统计的值
	 * @return 服务器返回的字符串
	 */
	public String b(String url, ArrayList<a<String>> params, 
			ArrayList<a<String>> bytesParams, ArrayList<a<?>> pbytesParams,
			String statKey, int plat) {
		a(statKey, plat);
		return super.b(url, params, bytesParams, pbytesParams);
	}
	
}
