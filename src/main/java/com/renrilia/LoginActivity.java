/*
 * Runs the sign-in screen. It wires the ID and password fields, the login button and four text
 * links, and prefills both fields from stored values when the auto-login preference is set.
 * Pressing login shows a loading dialog, calls clearCookie and runs a TrafficManager check. Its
 * success path, and some failure messages, lead to startLoginTask, which validates the input and
 * calls startLogin. A successful login saves the auto-login checkbox state and opens MainActivity.
 * Every failure path calls endLoginUI(false) to re-enable the button and drop the dialog. The
 * progressDialog field is shared by loadingLoginUI and endLoginUI, and both touch it only inside
 * runOnUiThread runnables.
 */
package com.renrilia;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.renrilia.common.CommonActivity;
import com.renrilia.quavifen.TrafficManager;
import com.renrilia.network.IRequestTaskListener;
import com.renrilia.ui.AlertMessage;
import com.renrilia.ui.LoadingDialog;
import com.renrilia.util.HPCUtil;
import com.renrilia.util.LogUtil;
import com.renrilia.util.SharedPref;
import com.renrilia.util.StringUtils;

public class LoginActivity extends CommonActivity {

	EditText edittext_login_id, edittext_login_pw;
	CheckBox checkbox_login_auto;
	TextView textview_login_clause, textview_login_signup, textview_login_find_id, textview_login_find_pw;
	Button btn_login_id_clear, btn_login;

	/**
	 * Hold the trimmed ID and password captured in startLoginTask just before startLogin is
	 * called.
	 */
	String id_txt, password_txt;
	
	/**
	 * The one loading dialog: loadingLoginUI replaces it, and endLoginUI dismisses it and sets it
	 * to null.
	 */
	LoadingDialog progressDialog;
	private int menuId;
 
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        LogUtil.e( "Login Activity Create !! ");
        init();
        setHappyShake(false);
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    }
    
    private void init() {

    	// 이전 페이지 menu ID 획득 
    	menuId = getIntent().getIntExtra("menuId", 0);
    	
    	edittext_login_id = (EditText)findViewById(R.id.edittext_login_id);
    	edittext_login_pw = (EditText)findViewById(R.id.edittext_login_pw);
    	btn_login_id_clear = (Button)findViewById(R.id.btn_login_id_clear);

    	checkbox_login_auto = (CheckBox)findViewById(R.id.checkbox_login_auto);
    	textview_login_clause = (TextView)findViewById(R.id.textview_login_clause);
    	btn_login = (Button)findViewById(R.id.btn_login);
    	textview_login_signup = (TextView)findViewById(R.id.textview_login_signup);
    	textview_login_find_id = (TextView)findViewById(R.id.textview_login_find_id);
    	textview_login_find_pw = (TextView)findViewById(R.id.textview_login_find_pw);
    	
    	// Switches the ID field's border between its normal and selected drawables, and shows the
    	// clear button only while the field holds text. Setting the text in code, as the clear
    	// button and the auto-login prefill do, also fires this.
    	edittext_login_id.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            public void afterTextChanged(Editable s) {
    	       	if (TextUtils.isEmpty(edittext_login_id.getText())) {
    	       		edittext_login_id.setBackgroundResource(R.drawable.edittext_login_input_border_shape_normal);
    	       		btn_login_id_clear.setVisibility(View.GONE);
    	       	} else {
    	       		edittext_login_id.setBackgroundResource(R.drawable.edittext_login_input_border_shape_select);
    	       		btn_login_id_clear.setVisibility(View.VISIBLE);
    	       	}
            }
       });
    	
    	// Same border switch for the password field, without a clear button.
    	edittext_login_pw.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            public void afterTextChanged(Editable s) {
            	if (TextUtils.isEmpty(edittext_login_pw.getText())) {
	       		    edittext_login_pw.setBackgroundResource(R.drawable.edittext_login_input_border_shape_normal);
            	} else {
	       		    edittext_login_pw.setBackgroundResource(R.drawable.edittext_login_input_border_shape_select);
            	}
            }
       });
    	
    	btn_login_id_clear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				edittext_login_id.setText("");
			}
		});
    	
    	// loadingLoginUI runs here and again inside startLoginTask; the second call dismisses this
    	// dialog and shows a fresh one, so one dialog stays on screen rather than two.
    	btn_login.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				loadingLoginUI();				
				clearCookie();
				// 네트펀 요청
				trafficCheck();
			}
		});
    	
    	// 개인 정보 취급 서비스과 링크
    	
    	SpannableString content = new SpannableString(getString(R.string.login_private_info));
    	// Underlines the whole privacy-info label, from index 0 to its full length.
    	content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
    	textview_login_clause.setText(content);
    	
    	textview_login_clause.setOnClickListener(mClickListener);
    	textview_login_signup.setOnClickListener(mClickListener);
    	textview_login_find_id.setOnClickListener(mClickListener);
    	textview_login_find_pw.setOnClickListener(mClickListener);
    	
    	// Auto-login only prefills the stored ID and password; the user still has to press the
    	// login button. The preference is rewritten from the checkbox after each successful login.
    	if(pref.getBooleanSharedPreference("autoLogin", false)) {
    		
    		String id = SharedPref.getUserID(this);
    		String pw = SharedPref.getUserPW(this);
    		
    		edittext_login_id.setText(id);
    		edittext_login_pw.setText(pw);
    		
    	}
    	
    }
    
    /**
     * Handles the four link labels by view ID. The privacy and sign-up labels open PopupActivity
     * with a URL and a type extra, while the find-ID and find-password labels pass their URL to
     * whatever app handles ACTION_VIEW. Any other view ID falls through the switch with no action.
     */
    View.OnClickListener mClickListener = new View.OnClickListener() {					
  		@Override
  		public void onClick(View v) {
  			Intent mPopIntent = null;
  			switch(v.getId()){
  			case R.id.textview_login_clause :
  				// 개인정보 이용
  				mPopIntent = new Intent(LoginActivity.this, PopupActivity.class);
				mPopIntent.putExtra("INTENT_DATA_URL", "http://apiaws.example/common/serviceClause/view.spc?page=3"); 
				mPopIntent.putExtra("INTENT_DATA_TYPE", "TYPE_PRIVATE_INFO"); 
				startActivity(mPopIntent);
				break;
				
			case R.id.textview_login_signup :
				// 회원 가입
			    mPopIntent = new Intent(LoginActivity.this, PopupActivity.class);
			    // Only the sign-up intent adds FLAG_ACTIVITY_NEW_TASK and an empty
			    // INTENT_DATA_PARAM extra.
			    mPopIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			    mPopIntent.putExtra("INTENT_DATA_URL", "http://m.site.naver.com/0gCvA"); 
			    mPopIntent.putExtra("INTENT_DATA_PARAM", ""); 
			    mPopIntent.putExtra("INTENT_DATA_TYPE", "SIGNUP"); 
			    startActivity(mPopIntent);
			    break;
			    
			case R.id.textview_login_find_id :
				// 아이디 찾기
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("http://m.site.naver.com/0gCvL"));
				startActivity(intent);
			    
				break;
				
			case R.id.textview_login_find_pw :
				// 비밀번호 찾기
				Intent intent1 = new Intent(Intent.ACTION_VIEW);
				intent1.setData(Uri.parse("http://m.site.naver.com/0gCvO"));
				startActivity(intent1);
				
				break;
  			}
  			
  			
  		}
  	}; 
    
    /**
     * Runs a TrafficManager check tagged "applogin_new" before logging in; onSuccess goes straight
     * to startLoginTask.
     */
    private void trafficCheck() {
		TrafficManager tm = new TrafficManager(this, "applogin_new");
		tm.excute(new TrafficManager.ResultListener() {
			
			@Override
			public void onSuccess(String aid_code) {
			    startLoginTask();
			}
			
			@Override
			public void onFail(String msg) {
				// A failure message that contains "Success" or "TsErrorNoAction" still logs in.
				// One that contains "UserStop" restores the button and closes the screen. Anything
				// else, for example an empty string, shows the generic login error with a suffix
				// and re-enables the button.
				if (msg.toString().contains("Success") || msg.toString().contains("TsErrorNoAction")) {
			        startLoginTask();
				} else if (msg.contains("UserStop")) {
					endLoginUI(false);
					finish();
				} else {
			        String errMsg = getString(R.string.str_login_err) + "(QuaviFen)";
			        showLoginError(errMsg);
                    endLoginUI(false);
				}
			}
		});
	}
    
	/**
	 * Validates the fields first; on failure it restores the UI and shows the ID/password check
	 * message without calling startLogin. Otherwise it disables the login button until
	 * endLoginUI(false) re-enables it, shows the loading dialog, and passes the trimmed values to
	 * startLogin. That listener either moves on to moveNextPage or reports the error.
	 */
	private void startLoginTask() {
    	if (isValidLogin()) {
    		runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					btn_login.setEnabled(false);
				}
			});
    		loadingLoginUI();
    		
    		id_txt = edittext_login_id.getText().toString().trim();
            password_txt = edittext_login_pw.getText().toString().trim();
    		
			startLogin(id_txt, password_txt, new IRequestTaskListener() {
				
				@Override
				public void onSuccess(Object resData) {
					// 자동 로그인 설정
					pref.putSharedPreference("autoLogin", checkbox_login_auto.isChecked());
					
					moveNextPage();
				}
				
				@Override
				public void onError(int errorCode, final String errorMessage) {
					// Error code 91 shows a dialog with the dormant-member text. Only after the
					// user confirms is the UI restored and HPCUtil.moveEvent called with "OUT" and
					// the server's message. Any other code shows that message through
					// showLoginError, which falls back to the generic text when it is empty.
					if ( errorCode == 91 ) {
						AlertMessage.show(LoginActivity.this, getString(R.string.dialog_title), getString(R.string.dolmant_member_wraing_info), new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								endLoginUI(false);
								HPCUtil.moveEvent(LoginActivity.this, "OUT", errorMessage);
							}
						});
					} else {
						endLoginUI(false);
						showLoginError(errorMessage);
					}
				}

				@Override
				public void onPreExecute() { /* NOP */ }
			});
    	} else {
    		endLoginUI(false);
			showLoginError(getString(R.string.str_login_id_pw_check));
    	}
    }
    
    /**
     * Both fields are trimmed, and the ID also has inner spaces stripped for the emptiness check,
     * so "  a b " passes while "   " fails. The password is rejected if it contains a double or
     * single quote, left single quote, right double quote, hyphen, underscore, plus, backslash,
     * semicolon or colon. For example, "abc-1" fails on the hyphen and "abc1" passes.
     */
    private boolean isValidLogin() {
    	
    	String userId = edittext_login_id.getText().toString().trim();
        String userPwd = edittext_login_pw.getText().toString().trim();
        if(StringUtils.isEmpty(userId.replaceAll(" ", ""))) return false;
        if(StringUtils.isEmpty(userPwd)) return false;
        if(userPwd.contains("\"") || userPwd.contains("\'") || 
        		userPwd.contains("\u2018") || userPwd.contains("\u201D") ||
        			userPwd.contains("-") || userPwd.contains("_") || 
        				userPwd.contains("+")  || userPwd.contains("\\") || 
        					userPwd.contains(";") || userPwd.contains(":")) return false;
        return true;
    }
    
    private void showLoginError(String err) {
    	
    	// A null or empty message falls back to the generic login error string.
    	final String msg = TextUtils.isEmpty(err) ? getString(R.string.str_login_err) : err;
    	runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				AlertDialog.Builder dialog = new AlertDialog.Builder(LoginActivity.this);
				dialog.setTitle("알림");
				dialog.setMessage(msg);
				dialog.setNegativeButton("확인", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				// Not cancelable, so the dialog closes only through its confirm button.
				dialog.setCancelable(false);
				dialog.show();
			}
		});
    }
    
    // 다음 페이지 이동
    protected void moveNextPage() {
    	// endLoginUI(true) dismisses the dialog but leaves the login button disabled, since this
    	// activity finishes below.
    	endLoginUI(true);
    	Intent mMain = new Intent(LoginActivity.this, MainActivity.class);
    	// From API level 21 only FLAG_ACTIVITY_CLEAR_TOP is added; older versions also add
    	// FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET.
    	if (Build.VERSION.SDK_INT >= 21) {
    		mMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	} else {
    		mMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
    	}
		// Forwards the stored recommendYn preference and sets the request-service flag to true for
		// MainActivity.
		mMain.putExtra("recommendYn", pref.getSharedPreference("recommendYn"));
		mMain.putExtra("INTENT_DATA_REQUEST_SERVICE", true);
		startActivity(mMain);
        finish();
	}
	
	private void loadingLoginUI() {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// An existing dialog is hidden, dismissed and replaced, so repeated calls do not
				// stack dialogs.
				if (progressDialog == null) {
                	progressDialog = new LoadingDialog(LoginActivity.this);
                } else {
                	progressDialog.hide();
                	progressDialog.dismiss();
                	progressDialog = null;
                	progressDialog = new LoadingDialog(LoginActivity.this);
                }
                progressDialog.show();
			}
		});
	}
	
	private void endLoginUI(final boolean isSuccess) {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// Only failure re-enables the button; on success the activity is about to finish.
				if (!isSuccess) {
                	btn_login.setEnabled(true);
                }
                if (progressDialog != null) {
                	progressDialog.hide();
                	progressDialog.dismiss();
                }
                // Setting the field to null lets the next loadingLoginUI take its create branch.
                progressDialog = null;
			}
		});
	}
}
