/*
 * Settings screen that saves a two-way tip choice, shows and clears the image loader's disk cache,
 * opens the about page, logs the user out and manages a Weibo account binding. The tip choice and
 * the binding flag are kept as booleans in UtilSPutil under "TIPTYPE" and "sinabinding"; the Weibo
 * token itself is stored through AccessTokenKeeper. The binding row sits in a panel that the
 * share-settings row slides in and out. The binding label and isOverDue are refreshed only when
 * that panel finishes sliding in. Tapping the binding row starts SSO authorization when unbound or
 * expired and otherwise asks to remove the binding, while AuthListener records a successful
 * authorization.
 */
package com.evrelin.player.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrelin.player.BaseApplication;
import com.evrelin.player.R;
import com.evrelin.player.UserManager;
import com.evrelin.player.ui.BaseActivity;
import com.evrelin.player.util.BasicAnimUtil;
import com.evrelin.player.util.UtilFileManage;
import com.evrelin.player.util.UtilSPutil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Preference key for the tip choice. True selects the first option and is the default when
     * nothing was saved.
     */
    public static final String TIPTYPE = "TIPTYPE";
    View tip_layout1;
    View select_img1;
    View tip_layout2;
    View select_img2;
    View clear_cache_layout;
    TextView cache_tv;
    View about_layout;
    View exit_login_layout;
    /**
     * Mirrors the saved tip choice; changeType reads it to decide which checkmark view is visible.
     */
    public boolean tiptype;

    /**
     * Created lazily on the first bind or rebind tap and reused afterwards, as is mSsoHandler.
     */
    private AuthInfo mWeiboAuth;
    private SsoHandler mSsoHandler;
    private Oauth2AccessToken accessToken;
    private RelativeLayout rl_sina_binding;
    private TextView tv_binding;
    /**
     * True while the binding panel is collapsed; each tap on the share-settings row flips it
     * before the slide starts.
     */
    private boolean isHidden = true;
    /**
     * Set only when the panel opens with a stored binding whose token is no longer valid, and
     * cleared by a successful authorization. While it is set, tapping the binding row reauthorizes
     * instead of offering removal.
     */
    private boolean isOverDue = false;

    // 分享设置
    View rl_share_set;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);

        initView();

    }

    private void initView() {
        tip_layout1 = findViewById(R.id.tip_layout1);
        select_img1 = findViewById(R.id.select_img1);
        tip_layout2 = findViewById(R.id.tip_layout2);
        select_img2 = findViewById(R.id.select_img2);
        clear_cache_layout = findViewById(R.id.clear_cache_layout);
        cache_tv = (TextView) findViewById(R.id.cache_tv);
        about_layout = findViewById(R.id.about_layout);
        exit_login_layout = findViewById(R.id.exit_login_layout);
        rl_sina_binding = (RelativeLayout) findViewById(R.id.rl_binding);
        rl_sina_binding.setOnClickListener(this);
        rl_share_set = findViewById(R.id.rl_share_set);
        tv_binding = (TextView) findViewById(R.id.tv_binding);

        tip_layout1.setOnClickListener(this);
        tip_layout2.setOnClickListener(this);
        clear_cache_layout.setOnClickListener(this);
        about_layout.setOnClickListener(this);
        exit_login_layout.setOnClickListener(this);
        rl_share_set.setOnClickListener(this);

        tiptype = UtilSPutil.getInstance(this).getBoolean(TIPTYPE, true);
        changeType();
        findViewById(R.id.imgButton).setOnClickListener(this);

        // Any failure reading the cache folder falls back to 0, so the label shows the formatted
        // zero size instead of crashing. The size is cast to int before formatting.
        double size;
        try {
            size = UtilFileManage.getFolderSize(ImageLoader.getInstance().getDiskCache().getDirectory());
        } catch (Exception e) {
            e.printStackTrace();
            size = 0;
        }
        cache_tv.setText(UtilFileManage.fileSizeFormat((int) size));

        /** 未登录隐藏退出登录按钮 */
        if (!UserManager.getInstences().isLogin()) {
            exit_login_layout.setVisibility(View.GONE);
        }
    }

    private void changeType() {
        if (tiptype) {
            select_img1.setVisibility(View.VISIBLE);
            select_img2.setVisibility(View.GONE);
        } else {
            select_img1.setVisibility(View.GONE);
            select_img2.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgButton:
                finish();
                break;
            case R.id.tip_layout1:
                tiptype = true;
                changeType();
                // Saves at once so the choice survives leaving the screen; tip_layout2 does the
                // same with false.
                UtilSPutil.getInstance(v.getContext()).setBoolean(TIPTYPE, tiptype);
                break;
            case R.id.tip_layout2:
                tiptype = false;
                changeType();
                UtilSPutil.getInstance(v.getContext()).setBoolean(TIPTYPE, tiptype);
                break;

            case R.id.clear_cache_layout:
                new AlertDialog.Builder(v.getContext()).setTitle("提示").setMessage("清除当前图片等缓存")
                        .setPositiveButton("是", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The label is set to the formatted size 0 rather than measured
                                // again after the clear.
                                ImageLoader.getInstance().clearDiskCache();
                                cache_tv.setText(UtilFileManage.fileSizeFormat(0));
                            }
                        }).setNegativeButton("否", null).show();

                break;
            case R.id.rl_binding:
                // The bound state comes from the saved flag, not from the token; a stale token is
                // only noticed through isOverDue.
                boolean b = UtilSPutil.getInstance(SettingActivity.this).getBoolean("sinabinding", false);
                if (!b) {
                    if (mWeiboAuth == null) {
                        mWeiboAuth = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html", "");
                    }
                    if (mSsoHandler == null) {
                        mSsoHandler = new SsoHandler(SettingActivity.this, mWeiboAuth);
                    }
                    // The result arrives through AuthListener; a cancel or error leaves the flag
                    // and label as they were.
                    mSsoHandler.authorize(new AuthListener());
                } else {
                    if (isOverDue) {
                        if (mWeiboAuth == null) {
                            mWeiboAuth = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html", "");
                        }
                        if (mSsoHandler == null) {
                            mSsoHandler = new SsoHandler(SettingActivity.this, mWeiboAuth);
                        }
                        mSsoHandler.authorize(new AuthListener());
                        // Returns so the removal dialog below is not also shown for an expired
                        // binding.
                        return;
                    }

                    new AlertDialog.Builder(v.getContext()).setTitle("提示").setMessage("确认是否删除绑定").setPositiveButton("是", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Removal clears the stored token and the flag together, so both
                            // sources agree that no binding exists.
                            AccessTokenKeeper.clear(SettingActivity.this);
                            tv_binding.setText("未绑定");
                            UtilSPutil.getInstance(SettingActivity.this).setBoolean("sinabinding", false);
                        }
                    }).setNegativeButton("否", null).show();
                }
                break;
            case R.id.rl_share_set:
                // Opening makes the panel visible before the slide so it can be seen moving;
                // closing sets it GONE only after the slide ends.
                if (isHidden) {
                    isHidden = false;
                    rl_sina_binding.setVisibility(View.VISIBLE);

                    // Only the third value pair changes, from -1 to 0 of the panel's own size
                    // (RELATIVE_TO_SELF), so the panel slides in from one full size away. The
                    // close call reverses it from 0 to -1.
                    BasicAnimUtil.animTranslate(rl_sina_binding, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0, new BasicAnimUtil.AnimParams(
                            500) {
                        @Override
                        public void onAnimationEnd() {
                            // Re-reads the flag and token on every open. A stored flag with an
                            // invalid session marks the binding expired.
                            boolean b = UtilSPutil.getInstance(SettingActivity.this).getBoolean("sinabinding", false);
                            if (b) {
                                Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(SettingActivity.this);
                                if (accessToken.isSessionValid()) {
                                    tv_binding.setText("已绑定");
                                } else {
                                    tv_binding.setText("绑定过期，重新绑定");
                                    isOverDue = true;
                                }
                            } else {
                                tv_binding.setText("未绑定");
                            }
                        }
                    });
                } else {
                    isHidden = true;
                    BasicAnimUtil.animTranslate(rl_sina_binding, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1, new BasicAnimUtil.AnimParams(500) {
                        @Override
                        public void onAnimationEnd() {
                            rl_sina_binding.setVisibility(View.GONE);
                        }
                    });
                }
                break;
            case R.id.about_layout:
                Intent aboutintent = new Intent(SettingActivity.this, AboutUsActivity.class);
                startActivity(aboutintent);

                break;
            case R.id.exit_login_layout:
                new AlertDialog.Builder(v.getContext()).setTitle("提示").setMessage("确认是否退出登录？").setPositiveButton("是", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 退出登录状态
                        BaseApplication.onLoginExit();
                        finish();
                    }
                }).setNegativeButton("否", null).show();
                break;
        }
    }

    /**
     * Receives the outcome of mSsoHandler.authorize. Only a session that parses as valid is saved,
     * and a parsed but invalid token changes nothing.
     */
    class AuthListener implements WeiboAuthListener {
        @Override
        public void onComplete(Bundle values) {
            // Kept in the field as well as written through AccessTokenKeeper below.
            accessToken = Oauth2AccessToken.parseAccessToken(values);
            if (accessToken.isSessionValid()) {
                // 保存 Token
                AccessTokenKeeper.writeAccessToken(SettingActivity.this, accessToken);
                tv_binding.setText("已绑定");
                UtilSPutil.getInstance(SettingActivity.this).setBoolean("sinabinding", true);
                isOverDue = false;
            }
        }

        @Override
        public void onCancel() {
            // 取消授权
        }

        @Override
        public void onWeiboException(WeiboException e) {
            // 微博异常
        }
    }

}
