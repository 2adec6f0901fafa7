/*
 * Runs a BaseHttpRequest through a DialogTask and sends the outcome to a TaskResultPicker
 * callback. Creating a DialogTaskExcutor starts the request at once, so the static executeTask
 * factories are the entry points. The task's result hook passes an Integer to onError. It passes a
 * response whose header result is 0 to doStuffWithCorrectResult, and any other response to
 * doStuffWithIncorrectResult. When no result arrives, the same request is re-run while the
 * executor keeps a failure count; once the retries are used up, doStuffWithNoResult is called. The
 * dialog mode also decides whether the picker shows toasts: HIDDEN turns them off.
 */
package com.lorvabex.HealthAssistant.async;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lorvabex.HealthAssistant.Config.XMSApplication;
import com.lorvabex.HealthAssistant.R;
import com.lorvabex.HealthAssistant.request.BaseHttpRequest;
import com.lorvabex.HealthAssistant.request.MianImageListRequest;
import com.lorvabex.HealthAssistant.request.UserValidityRequest;
import com.lorvabex.HealthAssistant.response.BaseHttpResponse;
import com.lorvabex.HealthAssistant.util.NetworkChecker;
import com.lorvabex.HealthAssistant.util.ToastUtils;

/**
 *           是否显示错误消息：HIDDEN 模式下不显示
 */
public class DialogTaskExcutor {
	private static final String TAG = "DialogTaskExcutor";

	/** 错误次数上限 */
	private static final int MAX_FAILURES = 3; 
	
	private TaskResultPicker mTaskResultPicker;
	private BaseHttpRequest mRequest;
	
	/** 失败次数 */
	private int mFailures = 0;

	private Context mContext;

	/**
	 * The picker's message flags are set before the task starts, so every callback sees them; any
	 * mode other than HIDDEN turns on both error and incorrect-result toasts.
	 */
	DialogTaskExcutor(Context context, BaseHttpRequest request, TaskResultPicker taskResultPicker, DialogTask.DialogMode mode) {
		this.mContext = context;
		this.mRequest = request;
		this.mTaskResultPicker = taskResultPicker;

		final boolean showMessages = mode != DialogTask.DialogMode.HIDDEN;
		// 设置提示状况
		mTaskResultPicker.setShowErrorMessage(showMessages);
		mTaskResultPicker.setShowIncorrectMessage(showMessages);

		// 执行任务
		executeTask(mode);
	}

	/**
	 * Defaults to NO_TEXT mode, so messages stay enabled.
	 */
	DialogTaskExcutor(Context context, BaseHttpRequest request, TaskResultPicker taskResultPicker) {
		this(context, request, taskResultPicker, DialogTask.DialogMode.NO_TEXT);
	}

	/**
	 * Each call builds a new DialogTask for the same request and mode. The failure count lives in
	 * the outer object, so it carries over from one retry to the next.
	 */
	private void executeTask(final DialogTask.DialogMode mode) {
		final DialogTask task = new DialogTask(mContext) {

			/**
			 * get (request's) response data.<br>
			 * dispatches it to the taskResultPicker.
			 * 
			 * @param data
			 *            the response data after application's parser.
			 */
			@Override
			public void doStuffWithResult(Object data) {
				// get (request's) response data. 
				if (mTaskResultPicker != null && data != null)  {
					
					// An Integer result is an error code from the task, not a parsed response.
					if (data instanceof Integer) {
						mTaskResultPicker.onError((Integer) data);
					}
					else {
						// Any result that is not an Integer is cast to BaseHttpResponse. A header
						// result of 0 means success; any other value comes with a server message
						// in msgtips.
						final BaseHttpResponse response = (BaseHttpResponse) data;
						if (response.getHeader().getResult() == 0) {
							mTaskResultPicker.doStuffWithCorrectResult(data);
						}
						else {
							String phpError = response.getHeader().getMsgtips();
							mTaskResultPicker.doStuffWithIncorrectResult(phpError, mRequest);
						}
					} 
				}
			}

			@Override
			protected void doNoResultReturned() {
				super.doNoResultReturned();
				
				//--CheckNetwork-------------------
				if (!NetworkChecker.isNetworkAvailable(XMSApplication.getApplication())) {
					// 如果网络不可用就直接记满错误次数
					mFailures = MAX_FAILURES;
				}
				
				// 错误次数少于3次，重新执行,否则就退出操作
				if (mFailures++ < MAX_FAILURES) {
					Log.e("LoadingDialog", "doNoResultReturned<失败次数大于3次退出>"+mFailures);
					// The post-increment compares the old count. Counts 0, 1 and 2 each retry, so
					// a request gets up to three retries (four attempts) before a failure reaches
					// doStuffWithNoResult. With no network the count is forced to 3, so 3 < 3
					// fails and no retry happens.
					executeTask(mode);
				}
				else if(mTaskResultPicker != null){
					mTaskResultPicker.doStuffWithNoResult();
				}
			}
		};
		
		// The mode is set before execute, so the task uses it from the start.
		task.setMode(mode);
		task.execute(mRequest);
	}

	/**
	 * 执行一个后台更新线程
	 * 
	 * @param context:上下文
	 * @param request:要求的参数
	 * @param taskResultPicker:更新方法
	 * @return
	 */
	public static DialogTaskExcutor executeTask(Context context, BaseHttpRequest request, TaskResultPicker taskResultPicker) {
		return new DialogTaskExcutor(context, request, taskResultPicker);
	}
	
	/**
	 * 执行一个后台更新线程
	 * 
	 * @param context:上下文
	 * @param request:要求的参数
	 * @param taskResultPicker:更新方法
	 * @param dialogMode :显示形式
	 * @return
	 */
	public static DialogTaskExcutor executeTask(Context context, BaseHttpRequest request, TaskResultPicker taskResultPicker, DialogTask.DialogMode dialogMode) {
		return new DialogTaskExcutor(context, request, taskResultPicker,dialogMode);
	}
	
	/**
	 * 用于后台管理返回信息
	 */
	public static abstract class TaskResultPicker {
		/**
		 * Both flags stay false until the executor's constructor sets them from the dialog mode.
		 */
		private boolean showIncorrectMsg;
		private boolean showErrorMsg;
		
		/**
		 * These are boxed Integer constants, so the comparisons in onError use intValue() rather
		 * than reference equality.
		 */
		public static final Integer CODE_NOT_FOUND = 404;
		public static final Integer CODE_NOT_ACCEPT = 403;
		public static final Integer CODE_SERVER_ERROR = 500;
		public static final Integer CODE_NO_INTERNET = -1;
		public static final Integer CODE_PARSER_ERROR = 110;
		public static final Integer CODE_REQUEST_TIME_OUT_ERROR = 119;
		
		/**
		 * Toasts the server message only when incorrect-result messages are on, the message is
		 * non-empty, and the request is neither a MianImageListRequest nor a UserValidityRequest.
		 */
		public void doStuffWithIncorrectResult(String showphpErrorMsg,BaseHttpRequest mRequest) {
			if (showIncorrectMsg && !TextUtils.isEmpty(showphpErrorMsg)&&!(mRequest instanceof MianImageListRequest)
					&&!(mRequest instanceof UserValidityRequest)) {
				
				ToastUtils.longToast(XMSApplication.getApplication(), showphpErrorMsg);
			}
		}

		/**
		 * Shows a short toast for -1, 404, 110 and 119 whatever the show flags are; any other
		 * code, including 403 and 500, shows nothing.
		 */
		public void onError(Integer errorCode) {
			if (errorCode.intValue() == CODE_NO_INTERNET.intValue()) {
				ToastUtils.shortToast(XMSApplication.getApplication(),R.string.error_no_internet);
			}
			else if (errorCode.intValue() == CODE_NOT_FOUND.intValue()) {
				ToastUtils.shortToast(XMSApplication.getApplication(),R.string.error_not_found);
			}
			else if (errorCode.intValue() == CODE_PARSER_ERROR.intValue()) {
				ToastUtils.shortToast(XMSApplication.getApplication(),R.string.error_parse);
			}
			else if (errorCode.intValue() == CODE_REQUEST_TIME_OUT_ERROR.intValue()){
				ToastUtils.shortToast(XMSApplication.getApplication(),R.string.error_time_out);
			}
		}
		
		/**
		 * Called once the retries are used up. When error messages are on, it checks connectivity
		 * again to choose between a no-network toast and a generic load-failed toast.
		 */
		public void doStuffWithNoResult() {
			if (showErrorMsg) {
				if (!NetworkChecker.isNetworkAvailable(XMSApplication.getApplication())) {
					//没有网络未得到数据
					ToastUtils.shortToast(XMSApplication.getApplication(),R.string.network_not_available);
				}
				else {
					ToastUtils.shortToast(XMSApplication.getApplication(),R.string.load_faild);
				}
			}
		}

		/** 当得到数据后 */
		public abstract void doStuffWithCorrectResult(Object data);

		/**
		 * These setters are final, so subclasses cannot override how the executor sets the flags
		 * from the mode.
		 */
		public final void setShowIncorrectMessage(boolean show) {
			this.showIncorrectMsg = show;
		}
		
		public final void setShowErrorMessage(boolean show) {
			this.showErrorMsg = show;
		}
		
	}
}
