/*
 * Three-choice dialog that shows the given text and reports which button was pressed as CANCEL,
 * YES or NO through DialogCallBack. The layout is set in onCreate, so the text is applied when the
 * dialog is first shown. Each click calls the callback and then closes the dialog.
 */
package com.norbenex.videotogif.custom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norbenex.videotogif.R;

public class DialogSaveGif extends Dialog implements android.view.View.OnClickListener{

	/**
	 * The three result codes are distinct, so callers can switch on them.
	 */
	public static final int CANCEL=0;
	public static final int YES=1;
	public static final int NO=2;
	
	private String content;
	
	private DialogCallBack dialogCallBack;
	
	public interface DialogCallBack{
		public void callBack(int flag);
	}

	public DialogSaveGif(Context context, int theme,DialogCallBack dialogCallBack,String content) {
		super(context, theme);
		this.dialogCallBack=dialogCallBack;
		this.content=content;
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Back press or an outside touch closes the dialog without calling the callback, since
		// only button clicks reach onClick.
		setCancelable(true);
		setContentView(R.layout.dialog_save_gif);
		
		initView();
	}

	
	private void initView(){
		TextView tvCancel=(TextView) findViewById(R.id.tv_dialog_cancel);
		tvCancel.setOnClickListener(this);
		
		TextView tvOk=(TextView) findViewById(R.id.tv_dialog_ok);
		tvOk.setOnClickListener(this);
		
		TextView tvNo=(TextView) findViewById(R.id.tv_dialog_no);
		tvNo.setOnClickListener(this);
		
		TextView tvContent=(TextView) findViewById(R.id.tv_content);
		tvContent.setText(content);
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
			case R.id.tv_dialog_cancel:
				dialogCallBack.callBack(CANCEL);
				break;
	
			case R.id.tv_dialog_no:
				dialogCallBack.callBack(NO);
				break;
			case R.id.tv_dialog_ok:
				dialogCallBack.callBack(YES);
				break;
				
		}
		
		// Runs after every click, including ids outside the three cases, so the dialog always
		// closes once a button is pressed.
		cancel();
		
	}
	
}
