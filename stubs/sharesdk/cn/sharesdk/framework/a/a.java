/*
 * Plain stand-in for a name/value pair inside the ShareSDK library, with only the members
 * the app's copy of cn.sharesdk.framework.a.c and the stand-in b use.
 */
package cn.sharesdk.framework.a;

/** 名称/值 */
public class a<T> {
	public final String a;
	public final T b;

	public a(String name, T value) {
		this.a = name;
		this.b = value;
	}
}
