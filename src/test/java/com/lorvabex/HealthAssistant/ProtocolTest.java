/*
 * Drives the app's request classes end to end against the replacement server that Host.server
 * starts. send hands a request to DialogTaskExcutor with a picker that stores either the parsed
 * response or the error message in shared fields, then polls until one is set. Each test then
 * reads those fields. One test calls ApiResponseParser directly on a hand-made stream, and another
 * exercises RequestDialog's cancel path on a bare activity.
 */
package com.lorvabex.HealthAssistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lorvabex.HealthAssistant.async.ApiResponseParser;
import com.lorvabex.HealthAssistant.async.DialogTask;
import com.lorvabex.HealthAssistant.async.DialogTaskExcutor;
import com.lorvabex.HealthAssistant.request.BaseHttpRequest;
import com.lorvabex.HealthAssistant.request.LoginRequest;
import com.lorvabex.HealthAssistant.request.SearchRequest;
import com.lorvabex.HealthAssistant.response.LoginResponse;
import com.lorvabex.HealthAssistant.response.SearchResponse;
import com.lorvabex.HealthAssistant.widget.RequestDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayInputStream;

/** The app's own request path (DialogTaskExcutor, HttpRequester, ApiResponseParser) against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class ProtocolTest {
	/**
	 * Set by the success callback, and send waits for it to be non-null, so a test sending twice
	 * must clear it in between, as searchIsPaged does.
	 */
	private Object result;
	/**
	 * Error message from the failure callback; it stays null while no failure has arrived.
	 */
	private String failure;

	@Before
	public void setUp() {
		// Starts or reuses the server and resets storage and database state before each test.
		Host.server();
	}

	private void send(BaseHttpRequest request) {
		DialogTaskExcutor.executeTask(RuntimeEnvironment.getApplication(), request,
				new DialogTaskExcutor.TaskResultPicker() {
					@Override
					public void doStuffWithCorrectResult(Object data) {
						result = data;
					}

					@Override
					public void doStuffWithIncorrectResult(String msg, BaseHttpRequest request) {
						// Keeps the picker's default failure handling before recording the
						// message.
						super.doStuffWithIncorrectResult(msg, request);
						failure = msg;
					}
				}, DialogTask.DialogMode.NO_TEXT);
		// Idles the main looper for up to ten seconds until one of the two callbacks has fired.
		Host.waitUntil(() -> result != null || failure != null);
	}

	private static LoginRequest login(String name, String pwd) {
		LoginRequest request = new LoginRequest();
		request.setNort(name);
		request.setPwd(pwd);
		return request;
	}

	@Test
	public void loginReturnsTheUserWithNoMembershipDays() {
		send(login("13800000001", "123456"));
		LoginResponse user = (LoginResponse) result;
		assertEquals("zhangsan", user.getName());
		assertEquals("13800000001", user.getTel());
		assertEquals("太原", user.getCity());
		assertEquals(0, user.getDay());
	}

	@Test
	public void wrongPasswordComesBackAsFailedHeaderAndToast() {
		send(login("13800000001", "wrong"));
		assertEquals(null, result);
		assertTrue(failure.length() > 0);
		assertEquals(failure, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void answerWithoutHeaderFailsInsteadOfHanging() throws Exception {
		Object[] outcome = new Object[1];
		// Parsing runs on its own daemon thread with a five-second join, so a parser that loops
		// cannot hang the run; if it is still running, outcome stays null and the assertion below
		// fails.
		Thread parse = new Thread(() -> {
			try {
				outcome[0] = ApiResponseParser.parse(login("13800000001", "123456"),
						new ByteArrayInputStream("<pra><uname>zhangsan</uname></pra>".getBytes("UTF-8")));
			} catch (Exception e) {
				outcome[0] = e;
			}
		});
		parse.setDaemon(true);
		parse.start();
		parse.join(5000);
		// A stream whose root has no header must end in XmlPullParserException, not in a result or
		// in a different exception.
		assertTrue(outcome[0] instanceof XmlPullParserException);
	}

	@Test
	public void loadingOverlayWithAListenerCancels() {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		boolean[] told = { false };
		// The listener lambda records that the cancel callback ran.
		RequestDialog dialog = new RequestDialog(screen, d -> told[0] = true);
		dialog.show();
		dialog.cancel();
		Host.idle();
		assertTrue(told[0]);
		// Cancelling an overlay that has a listener also finishes the activity that showed it.
		assertTrue(screen.isFinishing());
	}

	@Test
	public void searchIsPaged() {
		SearchRequest request = new SearchRequest();
		request.setKey("健康");
		request.setPage(1);
		request.setPagesize(2);
		send(request);
		SearchResponse first = (SearchResponse) result;
		// Page 1 with pagesize 2 must come back full, and a pagecount above one shows that there
		// are more results than fit on one page.
		assertEquals(2, first.getList().size());
		int pages = first.getPagecount();
		assertTrue(pages > 1);

		// Cleared so that send waits for the second response instead of returning at once on the
		// first.
		result = null;
		request.setPage(pages);
		send(request);
		SearchResponse last = (SearchResponse) result;
		// The last page may be only partly full, so it holds between one and two items, with the
		// same pagecount as before.
		assertTrue(last.getList().size() >= 1 && last.getList().size() <= 2);
		assertEquals(pages, last.getPagecount());
	}
}
