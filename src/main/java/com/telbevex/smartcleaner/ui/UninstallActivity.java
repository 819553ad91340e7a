/*
 * Shows the pop-up screen that lists three rows of leftover data for an uninstalled app and lets
 * the user either clean it or close. onCreate reads the package name from the intent and gets the
 * RubbishScanner singleton. It then sets the icons and fills the rows, storing the three sizes in
 * fields so onClick can pass them to UninstallRubbishCleanActivity. Each setup method catches and
 * logs its own exceptions, so a missing view or a bad resource leaves the screen partly filled
 * instead of crashing.
 */
package com.telbevex.smartcleaner.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.telbevex.smartcleaner.R;
import com.telbevex.smartcleaner.engine.RubbishScanner;
import com.telbevex.smartcleaner.model.ScoredLabel;
import com.telbevex.smartcleaner.utils.BitmapUtil;
import com.telbevex.smartcleaner.utils.EventTracker;
import com.telbevex.smartcleaner.utils.LogUtil;
import com.telbevex.smartcleaner.utils.SizeFormatter;
import com.telbevex.smartcleaner.utils.AppIconUtil;

/**
 * 卸载结束弹框
 */
public class UninstallActivity extends Activity {

    /**
     * app 详细信息
     */
    @InjectView(R.id.ll_uninstall_info)
    LinearLayout ll_uninstall_info;
    /**
     * 残留文件
     */
    @InjectView(R.id.ll_uninstall_item_app)
    LinearLayout ll_uninstall_item_app;
    /**
     * 广告文件
     */
    @InjectView(R.id.ll_uninstall_item_ad)
    LinearLayout ll_uninstall_item_ad;
    /**
     * 内存占用
     */
    @InjectView(R.id.ll_uninstall_item_memory)
    LinearLayout ll_uninstall_item_memory;
    /**
     * app icon
     */
    @InjectView(R.id.iv_uninstall_app)
    ImageView iv_uninstall_app;
    /**
     * self icon
     */
    @InjectView(R.id.iv_selficon)
    ImageView iv_selficon;

    /**
     * 卸载残留文件类型管理器
     */
    RubbishScanner uninstallTrashManager;
    /**
     * 残留垃圾item 名称
     */
    TextView tv_uninstall_name_app;
    /**
     * 广告文件 名称
     */
    TextView tv_uninstall_name_ad;
    /**
     * 内存占用 名称
     */
    TextView tv_uninstall_name_memory;

    /**
     * 残留文件大小
     */
    private long apptrashSize;
    /**
     * 广告文件大小
     */
    private float adtrashSize;
    /**
     * 内存占用大小
     */
    private float memoryTrashSize;
    /**
     * 卸载app包名
     */
    private String pname;


    /**
     * Decodes the launcher icon once, rounds all four corners with radius 30, and puts the same
     * bitmap in both image views, so the app slot shows this app's own icon.
     */
    private void initRoundBitmap(){
        try {
            Bitmap originalBmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
            Bitmap roundedCornerBitmap = BitmapUtil.toRoundCorner(originalBmp, 30, BitmapUtil.HalfType.ALL);
            iv_selficon.setImageBitmap(roundedCornerBitmap);
            iv_uninstall_app.setImageBitmap(roundedCornerBitmap);
        }catch (Exception e){
            LogUtil.logException(e);
        }
    }

    /**
     * The three rows share one item layout with the same child ids, so each name and size view is
     * looked up inside its own row rather than across the whole activity.
     */
    private void initView(){
        try {
            // 残留垃圾大小
            updateRoundColor(ll_uninstall_item_app,Color.parseColor("#FF7676"));
            updateRoundColor(ll_uninstall_item_ad,Color.parseColor("#FAE323"));
            updateRoundColor(ll_uninstall_item_memory,Color.parseColor("#3AC984"));

            tv_uninstall_name_app = (TextView) ll_uninstall_item_app.findViewById(R.id.tv_uninstall_item_name);
            tv_uninstall_name_app.setText(getString(R.string.appTrash));
            TextView tv_uninstall_app_size = (TextView) ll_uninstall_item_app.findViewById(R.id.tv_uninstall_item_size);
            // The raw long is kept in the field so that onClick passes on the unformatted value,
            // not the text shown here.
            apptrashSize = uninstallTrashManager.getSizeByKeyword(pname);
            String size = "0M";
            // A size of zero or below shows the literal "0M". Only positive sizes go through
            // SizeFormatter, and its score and label are joined with no space.
            if(apptrashSize > 0){
                ScoredLabel label = SizeFormatter.format(apptrashSize);
                size = label.score + label.label;
            }
            tv_uninstall_app_size.setText(size);

            // 广告
            tv_uninstall_name_ad = (TextView) ll_uninstall_item_ad.findViewById(R.id.tv_uninstall_item_name);
            tv_uninstall_name_ad.setText(getString(R.string.adTrash));
            TextView tv_uninstall_ad_size = (TextView) ll_uninstall_item_ad.findViewById(R.id.tv_uninstall_item_size);
            // The ad size and the memory size each come from AppIconUtil.randomInRange with bounds
            // 1.0 and 10.0, not from the scanner. Each is shown as the float's default string plus
            // "M".
            adtrashSize = AppIconUtil.randomInRange(1.0F,10.0F);
            tv_uninstall_ad_size.setText(adtrashSize + "M");
            // 内存占用
            tv_uninstall_name_memory = (TextView) ll_uninstall_item_memory.findViewById(R.id.tv_uninstall_item_name);
            tv_uninstall_name_memory.setText(getString(R.string.memoryTrash));
            TextView tv_uninstall_memory_size = (TextView) ll_uninstall_item_memory.findViewById(R.id.tv_uninstall_item_size);
            memoryTrashSize = AppIconUtil.randomInRange(1.0F,10.0F);
            tv_uninstall_memory_size.setText(memoryTrashSize + "M");
        }catch (Exception e){
            LogUtil.logException(e);
        }
    }

    /**
     * Recolors a row's round badge through its GradientDrawable background; if the background is
     * another drawable type, the cast throws and the catch only logs it.
     */
    private void updateRoundColor(LinearLayout layout,int color){
        try {
            TextView tv_iconName = (TextView) layout.findViewById(R.id.tv_uninstall_round_app);
            GradientDrawable drawable = (GradientDrawable) tv_iconName.getBackground();
            drawable.setColor(color);
        }catch (Exception e){
            LogUtil.logException(e);
        }
    }

    /**
     * Clicks arrive here through the listeners that the view injector attaches for these two ids.
     */
    @OnClick({R.id.tv_close,R.id.bt_uninstall_clean})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_close:
                finish();
                break;
            case R.id.bt_uninstall_clean:
                // The pop-up finishes before the clean screen starts. The extras carry the "from"
                // code 12, the app size as a long, and the ad and memory sizes as floats, so the
                // receiver must read each one with the matching type.
                finish();

                Intent intent = new Intent(this, UninstallRubbishCleanActivity.class);
                intent.putExtra("from", 12);
                intent.putExtra("uninstall_app", apptrashSize);
                intent.putExtra("uninstall_ad", adtrashSize);
                intent.putExtra("uninstall_memory", memoryTrashSize);
                startActivity(intent);

                // 清除keyword 下 残留数据
                uninstallTrashManager.deleteByKeyword(pname);

                // 上报
                EventTracker.getInstance(this).trackEvent("bm_outapp_uninstall_clean_click");
                break;
            // Any other id is ignored.
            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            setContentView(R.layout.activity_uninstall);
            // Injection must follow setContentView so the views exist, and both init methods
            // depend on the injected fields.
            ButterKnife.inject(this);
            // If the extra is missing, pname is null; it is the keyword for both the size lookup
            // and the later deletion.
            pname = getIntent().getStringExtra("uninstall_pname");
            // The scanner must be assigned before initView queries it; initRoundBitmap needs only
            // the injected image views.
            uninstallTrashManager = RubbishScanner.getInstance(this);

            initRoundBitmap();
            initView();
        }catch (Exception e){
            LogUtil.logException(e);
        }
    }
}
