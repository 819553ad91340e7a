/*
 * App lock settings screen that keeps its state in preferences. onCreate draws the switch from
 * "applock_switch", which counts as on when it was never set. In viewListener, the switch flips
 * the stored flag and its background together. The change-password row opens AppLockActivity with
 * the setpwd extra, and the type row opens a dialog that stores the chosen index. The back button
 * and the home item finish the screen.
 */
package com.telbevex.smartcleaner.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.telbevex.smartcleaner.R;
import com.telbevex.smartcleaner.base.BaseActivity;
import com.telbevex.smartcleaner.utils.LogUtil;
import com.telbevex.smartcleaner.utils.PrefUtils;

public class SettingApplock extends BaseActivity{
	@InjectView(R.id.tv_applock_switch) TextView tv_applock_switch;
	@InjectView(R.id.tv_change_pwd) TextView tv_change_pwd;

	/**
	 * The default of true matches the one in viewListener, so on a fresh install the switch shows
	 * on and the first tap turns it off.
	 */
	private void initData() {
		try {
			if (PrefUtils.getBoolean(mContext, "applock_switch", true)) {
				tv_applock_switch.setBackgroundResource(R.drawable.switch_on);
			}else {
				tv_applock_switch.setBackgroundResource(R.drawable.switch_off);
			}
		} catch (Exception e) {
			LogUtil.logException(e);
		}
	
		
	}
	
	/**
	 * The stored value is the list index, 0 for gesture and 1 for numeric, and with nothing stored
	 * item 0 is pre-checked. Picking an item saves it at once and closes the dialog; there is no
	 * confirm button.
	 */
	private void selectPwdType(){
		final String[] items = new String[] {
				"手势密码",
				"数字密码"};
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("密码样式");
		builder.setSingleChoiceItems(items, PrefUtils.getInt(mContext, "applock_pwd_type", 0),  new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				PrefUtils.putInt(mContext, "applock_pwd_type", which);
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_applock_setting);
		initData();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The home item finishes the screen and is still passed on to super.
		case android.R.id.home:
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@OnClick({R.id.tv_applock_switch, R.id.tv_change_pwd,R.id.tv_select_pwdtype,R.id.iv_actionbar_back})
	public void viewListener(View view) {
		switch (view.getId()) {
		case R.id.iv_actionbar_back:
			finish();
			break;
		case R.id.tv_applock_switch:
			// Decides from the stored flag rather than the drawn background, so the drawable and
			// the preference change together: a stored true draws switch_off and saves false.
			if (PrefUtils.getBoolean(mContext, "applock_switch", true)) {
				tv_applock_switch.setBackgroundResource(R.drawable.switch_off);
				PrefUtils.putBoolean(mContext, "applock_switch", false);
			}else {
				tv_applock_switch.setBackgroundResource(R.drawable.switch_on);
				PrefUtils.putBoolean(mContext, "applock_switch", true);
			}
			break;
		case R.id.tv_change_pwd:
			Intent changePwdIntent = new Intent(mContext,AppLockActivity.class);
			changePwdIntent.putExtra("setpwd", true);
			startActivity(changePwdIntent);
			break;
		case R.id.tv_select_pwdtype:
			selectPwdType();
			break;
		default:
			break;
		}
	}
	
}
