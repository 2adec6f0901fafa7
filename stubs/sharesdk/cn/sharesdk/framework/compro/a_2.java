/*
 * Plain stand-in for a statistics record inside the ShareSDK library, with only the members
 * the app's copy of cn.sharesdk.framework.a.c uses.
 */
package cn.sharesdk.framework.compro;

/** One statistic: the platform and the key it is counted under. */
public class a_2 {
	/** 平台 */
	public int a;
	/** 统计的KEY */
	public String b;
}
