/*
 * Sends the user's feedback text to the server. An empty field shows a toast and sends nothing.
 * Otherwise an AdviseTellUsRequest carries the text, and a successful reply shows a toast and
 * closes the screen.
 */
package com.lorvabex.HealthAssistant;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lorvabex.HealthAssistant.async.DialogTaskExcutor;
import com.lorvabex.HealthAssistant.request.AdviseTellUsRequest;
import com.lorvabex.HealthAssistant.util.ToastUtils;

public class AdviseTellUsActivity extends BaseActivity{
	private EditText tellUsContent;
	private LinearLayout subMitBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.advisetellus);
		tellUsContent =  (EditText)findViewById(R.id.commit_context);
		subMitBtn = (LinearLayout)findViewById(R.id.advisetellus_commit);
		subMitBtn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				String content = tellUsContent.getText().toString();
				// Only the exact empty string is rejected, so text made only of spaces is still
				// sent.
				if(content.equals("")){
					ToastUtils.shortToast(AdviseTellUsActivity.this, R.string.feed_back_nocontent);
				}else{
					submitTellUs(content);
				}
			}
		});
		findViewById(R.id.us_back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setPakeNumber("p1-22-2");
	}
    private void  submitTellUs(String content){
    	AdviseTellUsRequest request = new AdviseTellUsRequest();
		// The message is read again from the text field when the request is built.
		request.setMsg(tellUsContent.getText().toString());
		// Only the success callback is overridden, so failures use the executor's default handling
		// and the screen stays open.
		DialogTaskExcutor.executeTask(AdviseTellUsActivity.this,request,new DialogTaskExcutor.TaskResultPicker() {
			@Override
			public void doStuffWithCorrectResult(Object result) {
				ToastUtils.shortToast(AdviseTellUsActivity.this, R.string.feed_back_succ);
				finish();
			}
		});
    }
}
