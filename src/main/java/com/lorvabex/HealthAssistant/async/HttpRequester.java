/*
 * Sends a request to its API URL and turns the reply into a parsed response object. The request
 * XML is Base64-encoded and sent with the token as URL-encoded query parameters on a POST. The
 * reply is gunzipped when the server marks it as gzip, Base64-decoded and handed to
 * ApiResponseParser. InfoDetailRequest results are cached by id in the application's info cache:
 * the cache is checked before any network call and filled after a successful parse. The lengths of
 * the sent and received text are added to the application's traffic totals.
 */
package com.lorvabex.HealthAssistant.async;

import android.util.Log;

import com.lorvabex.HealthAssistant.Config.XMSApplication;
import com.lorvabex.HealthAssistant.http.XmsHttpClient;
import com.lorvabex.HealthAssistant.request.BaseHttpRequest;
import com.lorvabex.HealthAssistant.request.InfoDetailRequest;
import com.lorvabex.HealthAssistant.response.BaseHttpResponse;
import com.lorvabex.HealthAssistant.response.InfoDetailResponse;
import com.lorvabex.HealthAssistant.util.Base64;
import com.lorvabex.HealthAssistant.util.StringUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class HttpRequester {
	
	/**
	 * A single client is shared by all requests; it is obtained when the class loads.
	 */
	private static HttpClient mHttpClient = XmsHttpClient.getHttpClient();
	
	
	/**
	 * Returns a parsed BaseHttpResponse on success, or null when the call, decoding or parsing
	 * fails inside the try block.
	 */
	public static Object doHttpRequest(BaseHttpRequest request) throws IOException,IllegalAccessException {
		BaseHttpResponse resultObject = null;

		// check cache entity
		if (request instanceof InfoDetailRequest) {
			// A cached detail with the same id is returned without any network round trip.
			InfoDetailResponse detailBean = XMSApplication.getApplication().getInfoCache().get(((InfoDetailRequest) request).getId());
			if (detailBean != null) {
				return detailBean;
			}
		}
		
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("token", request.getToken()));

		StringBuilder base64Buffer = new StringBuilder();
		// The XML is Base64-encoded so it travels as one query value, which format then
		// URL-encodes below.
		base64Buffer.append(Base64.encodeBytes(request.toXML().getBytes()));
		params.add(new BasicNameValuePair("xmlstr", base64Buffer.toString()));
		String sendParam = URLEncodedUtils.format(params, "UTF-8");
		HttpPost httpPost= new HttpPost(request.getApiUrl() + "?" + sendParam);
		httpPost.addHeader("Accept-Encoding", "gzip");
		
		// Send traffic counts only the Base64 characters, not the full URL.
		XMSApplication.getApplication().addToSendTraffic(base64Buffer.toString().length());
		Log.i("XMS_TEST_TAG", "Request url:xmlstr="+request.toXML()+"ApiUrl="+request.getApiUrl());
		String resResult = "";
		try {
			HttpResponse response = mHttpClient.execute(httpPost);
			
			int statusCode = response.getStatusLine().getStatusCode();
			Log.e("XMS_TEST_TAG", "statusCode:"+statusCode);
			HttpEntity resEntity = response.getEntity();
			// gzip 压缩的返回先解压
			if (resEntity.getContentEncoding()!=null && resEntity.getContentEncoding().getValue().contains("gzip")) {
							InputStream stream=new GZIPInputStream(resEntity.getContent());
				BufferedReader br=new BufferedReader(new InputStreamReader(stream));
				StringBuffer sb=new StringBuffer();
				String temp=null;
					// readLine drops line breaks, so the lines are joined with nothing between
					// them.
					while((temp=br.readLine())!=null){
						sb.append(temp);
					}
					resResult=sb.toString();
					XMSApplication.getApplication().addToReceiveTraffic(resResult.length());
				} else {
					resResult = EntityUtils.toString(response.getEntity(), "UTF-8");
					XMSApplication.getApplication().addToReceiveTraffic(resResult.length());
				}
			
			resResult = resResult.replaceAll("&nbsp;", " ");
			// The body is itself Base64 text. Decoding it gives the response XML, which is turned
			// back into UTF-8 bytes for the parser.
			String resStr = new String(Base64.decode(resResult.getBytes()));
			
			Log.d("XMS_TEST_TAG", "responseStr:" + resStr);
			Log.d("XMS_TEST_TAG", "responseStr:" + StringUtil.decodeHtmlWithMask(resStr));

			InputStream in = new ByteArrayInputStream(resStr.getBytes("UTF-8"));
				
			// 解析返回结果
			try {
				// Parser exceptions are printed and leave resultObject null, so the method falls
				// through to return null.
				resultObject = ApiResponseParser.parse(request, in);
			}
			catch (Exception e) {
				e.printStackTrace();
			}

			if (resultObject != null) {
				// 对记录进行缓存
				if (request instanceof InfoDetailRequest) {
					// Only a successfully parsed detail is cached, so a failed call goes back to
					// the network on the next request.
					XMSApplication.getApplication().getInfoCache().put(((InfoDetailRequest) request).getId(), (InfoDetailResponse) resultObject);
				}
				
				return resultObject;
			}
		}
		catch (Exception e) {
			// Network and I/O failures inside the try block are returned as null rather than
			// thrown.
			return null;
		}
		
		return null;
	}
	
}
