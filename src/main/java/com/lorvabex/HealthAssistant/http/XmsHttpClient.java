/*
 * Gives the whole process one lazily built Apache HttpClient. It has a pooled connection manager
 * and fixed timeouts.
 */
package com.lorvabex.HealthAssistant.http;

import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

/**
 * 全进程共用的 HttpClient（连接池，线程安全），带连接和读取超时
 */
public class XmsHttpClient {
	private static final int CONNECT_TIMEOUT = 20 * 1000;
	private static final int SOCKET_TIMEOUT = 30 * 1000;

	private static HttpClient sHttpClient;

	public static synchronized HttpClient getHttpClient() {
		// Built once under the class lock. Every later call returns the same client.
		if (sHttpClient == null) {
			// 接口只走 http；只注册 http，避免加载与系统自带旧版 org.apache.http 冲突的 SSL 类
			PoolingHttpClientConnectionManager manager = new PoolingHttpClientConnectionManager(
					RegistryBuilder.<ConnectionSocketFactory> create()
							.register("http", PlainConnectionSocketFactory.getSocketFactory())
							.build());
			// At most 20 open connections in total and 10 to any one host. Further requests wait
			// for a free connection.
			manager.setMaxTotal(20);
			manager.setDefaultMaxPerRoute(10);
			// The connect timeout also limits how long a request waits for a pooled connection.
			// The 30 s socket timeout limits each read.
			RequestConfig config = RequestConfig.custom()
					.setConnectTimeout(CONNECT_TIMEOUT)
					.setConnectionRequestTimeout(CONNECT_TIMEOUT)
					.setSocketTimeout(SOCKET_TIMEOUT).build();
			// HttpRequester 自己处理 gzip，这里不自动解压
			sHttpClient = HttpClientBuilder.create().setConnectionManager(manager)
					.setDefaultRequestConfig(config).disableContentCompression().build();
		}
		return sHttpClient;
	}
}
