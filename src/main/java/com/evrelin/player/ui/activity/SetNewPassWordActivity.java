/*
 * Lets the user enter a new password for the account identified by the "tel" and "uid" intent
 * extras, and sends it to the server. onCreate reads the extras, then initView wires the clear,
 * show/hide and finish controls. A text watcher keeps finish and show/hide clickable, and the
 * clear icon visible, only while the field holds text. Tapping finish passes the field text to
 * setPassWord, which sends a GET request with the encrypted password. The screen closes when the
 * JSON reply has status "success"; any other reply or failure shows a toast and keeps the screen
 * open.
 */
package com.evrelin.player.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrelin.player.R;
import com.evrelin.player.URLContainer;
import com.evrelin.player.ui.BaseActivity;
import com.evrelin.player.util.AESPlus;
import com.evrelin.player.util.UtilTip;
import com.network.http.HttpIntent;
import com.network.http.HttpRequestManager;
import com.network.http.IHttpRequest;
import com.network.http.KumiService;

import org.json.JSONObject;

/**
 * @category 设置密码界面
 */
public class SetNewPassWordActivity extends BaseActivity implements View.OnClickListener {
    ImageButton set_new_password_back;
    ImageView delete_num;
    ImageView see_button;
    EditText set_new_password;
    TextView finish_button;
    /**
     * Toggle state for the show/hide button: 0 means the next tap applies the password mask, 1
     * means the next tap removes it. It starts at 0 however the layout first renders the field.
     */
    int seeButton = 0;
    String tel;
    int uid;
    String newPassWord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_new_password);
        tel = getIntent().getStringExtra("tel");
        // A missing uid extra yields 0, which is then sent in the request as is.
        uid = getIntent().getIntExtra("uid", 0);
        initView();
        set_new_password_back = (ImageButton) findViewById(R.id.set_new_password_back);
        set_new_password_back.setOnClickListener(this);
    }

    public void initView() {
        // 清空
        delete_num = (ImageView) findViewById(R.id.delete_num);
        delete_num.setOnClickListener(this);
        // 密码切换
        see_button = (ImageView) findViewById(R.id.see_button);
        see_button.setOnClickListener(this);
        // Disabled until the watcher sees text, so the toggle cannot be used on an empty field.
        see_button.setClickable(false);
        // 新密码输入框
        set_new_password = (EditText) findViewById(R.id.set_new_password);
        set_new_password.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Reads the field rather than s, which holds the same text. finish_button is
                // assigned further down in initView, and the watcher only reads it when text
                // changes after setup.
                if (set_new_password.getText().length() > 0) {
                    finish_button.setClickable(true);
                    delete_num.setVisibility(View.VISIBLE);
                    see_button.setClickable(true);

                } else {
                    finish_button.setClickable(false);
                    delete_num.setVisibility(View.GONE);
                    see_button.setClickable(false);
                }
            }
        });
        // 确定更改密码
        finish_button = (TextView) findViewById(R.id.finish_button);
        finish_button.setOnClickListener(this);
        // Starts unclickable so an empty password cannot be submitted; the watcher enables it on
        // the first character.
        finish_button.setClickable(false);
    }

    /**
     * @category 设置新密码
     */
    private void setPassWord(String password) {
        // The password goes through AESPlus.encrypt before URLContainer places it in the query
        // together with tel and uid.
        String url = URLContainer.setPassWordUrl(this, tel, uid, AESPlus.encrypt(password));
        HttpIntent intent = new HttpIntent(url, "GET");
        IHttpRequest httpRequest = KumiService.getService(IHttpRequest.class);
        httpRequest.request(intent, new IHttpRequest.IHttpRequestCallBack() {

            @Override
            public void onSuccess(HttpRequestManager request) {
                String json = request.getDataString();
                Log.d("kbd22", "json = " + json);
                try {
                    JSONObject jo = new JSONObject(json);
                    if (jo != null) {
                        // Only the exact string "success" in status counts as done, and the screen
                        // then closes. Otherwise a non-empty error field from the server is shown,
                        // else a generic message.
                        if (TextUtils.equals(jo.optString("status"), "success")) {
                            UtilTip.showToast("设置密码成功");
                            finish();
                        } else {
                            String erro = jo.optString("error");
                            if (!TextUtils.isEmpty(erro)) {
                                UtilTip.showToast(erro);
                            } else {
                                UtilTip.showToast("设置密码失败，请稍后再试");
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    UtilTip.showToast("设置密码失败，请稍后再试");
                }
            }

            @Override
            public void onFailed(String failReason) {
                UtilTip.showToast("设置密码失败，请稍后再试 " + failReason);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.see_button:
                // First tap (state 0) masks the text and shows the display icon. The next tap
                // unmasks it with HideReturnsTransformationMethod and shows the hide icon.
                if (seeButton == 0) {
                    seeButton = 1;
                    set_new_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    Editable password = set_new_password.getText();
                    // Puts the cursor back at the end of the text after the display change.
                    Selection.setSelection(password, password.length());
                    see_button.setBackgroundResource(R.drawable.btn_display_blue);
                } else {
                    seeButton = 0;
                    set_new_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    Editable password = set_new_password.getText();
                    Selection.setSelection(password, password.length());
                    see_button.setBackgroundResource(R.drawable.btn_hide_blue);
                }
                break;
            case R.id.finish_button:
                // The button is only clickable with non-empty text, so the value here has at least
                // one character.
                newPassWord = set_new_password.getText().toString();
                setPassWord(newPassWord);
                break;
            case R.id.delete_num:
                // Emptying the field fires the watcher, which hides this icon and disables finish
                // and the toggle again.
                set_new_password.setText("");
                break;
            case R.id.set_new_password_back:
                this.finish();
                break;

            default:
                break;
        }
    }
}
