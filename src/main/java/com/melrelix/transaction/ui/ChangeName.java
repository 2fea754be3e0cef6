/*
 * Lets the user edit their nickname. The field starts with the stored nickname. A text watcher
 * trims each edit so that only digits, letters, characters in the U+4E00 to U+9FA5 range, "-" and
 * "_" remain, and the weighted length stays within 14. The finish button sends the name to the
 * user-info update API. The reply goes to the listener field, which on success saves the nickname
 * in UserHelper and closes the screen. The finish button and the clear icon are visible only while
 * the field is non-empty.
 */
package com.melrelix.transaction.ui;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Response;
import com.google.gson.internal.LinkedTreeMap;
import com.melrelix.hbmobiletools.common.JsonUtils;
import com.melrelix.hbmobiletools.common.UserHelper;
import com.melrelix.transaction.ApplicationController;
import com.melrelix.transaction.R;
import com.melrelix.transaction.base.BaseActivity;
import com.melrelix.transaction.common.CommonDao;
import com.melrelix.transaction.common.UserInfoDao;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @ClassName: ChangeName
 * @Description: 修改昵称界面
 */
public class ChangeName extends BaseActivity implements View.OnClickListener {
    private Context context;
    private EditText name;
    private ImageView qc;
    private Button bt_accomplish;
    private UserHelper userhelper;
    /**
     * Character budget for the field. Before each check, isHanzi resets it to 14 and subtracts one
     * for each character in the U+4E00 to U+9FA5 range, so such characters count double.
     */
    private int maxlength = 14;

    /* (non-Javadoc)
     * @see com.melrelix.transaction.base.BaseActivity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_name);
        this.context = this;
        this.userhelper = UserHelper.getInstance(this);
        name = (EditText) this.findViewById(R.id.name);
        name.setText(userhelper.getUserInfo().getNickname());
        this.findViewById(R.id.bt_cancel).setOnClickListener(this);
        bt_accomplish = (Button) this.findViewById(R.id.bt_accomplish);
        bt_accomplish.setOnClickListener(this);
        // Sets the finish button's first visibility from the prefilled nickname, because the
        // watcher added below only reacts to later edits.
        int length = name.getText().toString().length();//得到当前文本的长度
        if (length > 0) {
            bt_accomplish.setVisibility(View.VISIBLE);
        } else {
            bt_accomplish.setVisibility(View.GONE);
        }
        qc = (ImageView) this.findViewById(R.id.change_qc);
        qc.setOnClickListener(this);
        name.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable edt) {
                // After typing, the cursor sits just after the new text, so the character at
                // cursorPosition - 1 is the one judged and, if rejected, removed. Only that single
                // character is checked per edit.
                int cursorPosition = name.getSelectionStart();//选择字段部分的起始位置
                int length = edt.length();
                if (length > 0) {
                    qc.setVisibility(View.VISIBLE);
                    bt_accomplish.setVisibility(View.VISIBLE);
                } else {
                    qc.setVisibility(View.GONE);
                    bt_accomplish.setVisibility(View.GONE);
                }
                // If the cursor is at 0, as after deleting the first character or clearing the
                // field, substring(-1, 0) throws and the catch leaves the text unchanged.
                try {
                    String temp = edt.toString();
                    String tem = temp.substring(cursorPosition - 1,
                            cursorPosition);
                    //用正则表达式判断字陡的有效性
                    isHanzi();
                    // Worked example: with 7 characters from the U+4E00 to U+9FA5 range typed,
                    // isHanzi sets maxlength to 7 and a length of 7 passes. Typing an 8th sets
                    // maxlength to 6, and 8 > 6, so it is deleted. The field holds seven such
                    // characters, or fourteen plain ones.
                    if (length > maxlength || !isValidcharacters(tem)) {
                        edt.delete(cursorPosition - 1, cursorPosition);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Accepts one character: a digit, an ASCII letter, a character in the U+4E00 to U+9FA5 range,
     * "-" or "_". The first pattern uses *, so it also matches an empty string.
     */
    boolean isValidcharacters(String txt) {
        //汉字、数字、字母、"-"、"_"
        Pattern p = Pattern.compile("[0-9]*");
        Matcher m = p.matcher(txt);
        if (m.matches()) {
            return true;
        } else if (Pattern.compile("[a-zA-Z]").matcher(txt).matches()
                || Pattern.compile("[\u4e00-\u9fa5]").matcher(txt).matches() || txt.equals("-") || txt.equals("_")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Recounts over the whole current text on each call, so maxlength follows deletions as well as
     * additions.
     */
    void isHanzi() {
        int length = name.length();
        String txt = name.getText().toString();
        this.maxlength = 14;
        for (int i = 0; i < length; i++) {
            String tem = txt.substring(i, i + 1);
            Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
            Matcher m = p.matcher(tem);
            if (m.matches()) {
                this.maxlength = this.maxlength - 1;
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_cancel:
                finish();
                break;
            case R.id.bt_accomplish:
                // An empty name sends nothing. Otherwise the Uri-encoded nickname and the id from
                // BasicInfo.getPhone go into the query string after the update URL, and the reply
                // is handled by listener.
                if (!name.getText().toString().equals("")) {
                    String uid = BasicInfo.getPhone(userhelper.getUserInfo().getUid());
                    String s = "{'id':'" + uid + "','nickname':'" + name.getText().toString() + "'}";
                    String p = "id=" + uid + "&nickname=" + Uri.encode(name.getText().toString());
                    CommonDao.postJson(listener, UserInfoDao.api_update_userInfo + p, "ChangeName", context, true);

                }
                break;
            case R.id.change_qc:
                CommonDao.ClearText(name);
                break;
        }
    }


    Response.Listener<String> listener = new Response.Listener<String>() {

        @Override
        public void onResponse(String response) {
            // A success value of "1" saves the field's current text as the nickname. Any other
            // value shows the server's msg, or the default failure text when msg is absent, and
            // keeps the screen open.
            LinkedTreeMap<String, Object> jsonMap = JsonUtils.fromJson(response, LinkedTreeMap.class);
            String success = "";
            if (jsonMap.get("success") != null)
                success = jsonMap.get("success").toString();
            if (success.equals("1")) {
                userhelper.setNickname(name.getText().toString());//修改昵称
                Toast.makeText(ApplicationController.getInstance(), "修改昵称成功！", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                String msg = "修改昵称失败！";
                if (jsonMap.get("msg") != null)
                    msg = jsonMap.get("msg").toString();
                Toast.makeText(ApplicationController.getInstance(), msg, Toast.LENGTH_SHORT).show();
            }
        }
    };
}
