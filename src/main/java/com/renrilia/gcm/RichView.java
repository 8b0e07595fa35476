package com.renrilia.gcm;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evladex.smartpush.servermodel.callback.IPushServerInterface;
import com.evladex.smartpush.smartpushmng.SmartPushManager;
import com.evladex.smartpush.util.Utils;
import com.renrilia.IntroActivity;
import com.renrilia.R;

/**
 * A rich push, opened from its notification with the push's extras: its title (an order push's from
 * PushPopupValue), its image from the rich server and its message; confirming opens the app with the
 * push's extras and, for an order push, its title (ORDER_TITLE).
 */
public class RichView extends Activity {

	/** The extra of the title of an order push. */
	public static final String ORDER_TITLE = "ORDER_TITLE";

	private String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rich_view);
		final Intent push = getIntent();
		title = PushPopupValue.getNotiTitleText(PushNotificationBuilder.getOrderType(push.getStringExtra(PushMsg.Key.OPTION)));
		((TextView) findViewById(R.id.tv_rich_title)).setText(TextUtils.isEmpty(title) ? getString(R.string.app_name) : title);
		((TextView) findViewById(R.id.tv_rich_message)).setText(push.getStringExtra("msg"));

		String image = push.getStringExtra("img");
		if (image != null) {
			SmartPushManager.getInstance().imageFileDownload(new IPushServerInterface() {
				@Override
				public void sendResult(String result, final Object bitmap) {
					if ("200".equals(result)) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								((ImageView) findViewById(R.id.iv_rich_image)).setImageBitmap((Bitmap) bitmap);
							}
						});
					}
				}

				@Override
				public Object getResponseObject() {
					return null;
				}

				@Override
				public String getResponseResult() {
					return null;
				}
			}, Utils.getSmartPushRichServerUrl(this) + "/file/image/?img=" + image, this);
		}

		findViewById(R.id.btn_rich_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openApp(RichView.this, push, title);
			}
		});
		findViewById(R.id.btn_rich_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/** Opens the app with the push's extras and, for an order push, its title, and closes the push's view. */
	static void openApp(Activity view, Intent push, String title) {
		Intent intent = new Intent(view, IntroActivity.class);
		intent.putExtras(push);
		if (!TextUtils.isEmpty(title)) {
			intent.putExtra(ORDER_TITLE, title);
		}
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		view.startActivity(intent);
		view.finish();
	}
}
