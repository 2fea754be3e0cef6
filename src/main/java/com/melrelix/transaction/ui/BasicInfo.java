/*
 * Shows the signed-in user's profile (avatar, nickname, login phone, customer number and
 * trade-password status) and sends taps on to the name, password and logout flows. Changing the
 * avatar is a chain of steps. The popup menu starts the camera (request 1) or the gallery (request
 * 0). onActivityResult hands the image to the system crop (request 2). The cropped bitmap is then
 * saved and uploaded, and the shared listener posts the returned key and redraws the avatar.
 * getFilePath sets compressPath during onCreate, and both the camera temp file and the upload read
 * depend on it.
 */
package com.melrelix.transaction.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.google.gson.internal.LinkedTreeMap;
import com.melrelix.hbmobiletools.common.FileUtils;
import com.melrelix.hbmobiletools.common.HBECLog;
import com.melrelix.hbmobiletools.common.JsonUtils;
import com.melrelix.hbmobiletools.common.UserHelper;
import com.melrelix.transaction.ApplicationController;
import com.melrelix.transaction.R;
import com.melrelix.transaction.base.BaseActivity;
import com.melrelix.transaction.common.CommonDao;
import com.melrelix.transaction.common.UserInfoDao;
import com.melrelix.transaction.widget.SelectPicPopupWindow;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;

/**
 * 基本信息
 *
 */
public class BasicInfo extends BaseActivity {
    private Context context;
    private RelativeLayout headImageRL,nameRL,loginPwdRL, dealPwdRL;
    private String phone = "";
    private TextView name,loginNo,clientNo,dealPwdStatus;
    private ImageView imageView;
    private UserHelper userhelper;
    private SelectPicPopupWindow menuWindow;// 自定义的弹出框类
    private String u_head_pic;
    private Button quit;
    /**
     * User level parsed in onCreate; 3 or below sets the 未设置 trade-password label and changes
     * where the trade-password row leads.
     */
    private int mul;
    /**
     * Shared by the camera decode sampling, the crop output size and the circular avatar canvas,
     * so changing it resizes all three.
     */
    private static int targetWidth = 200;//图片大小
    private static int targetHeight = 200;//图片大小
    /**
     * Last path segment of the uploaded image's URL; the uploadImage response sets it and the
     * updateHeadPicKey response reads it again.
     */
    String imgStr;//头像图片名称
    /**
     * Cropped bitmap, kept from the crop result until the key update succeeds and it is saved
     * under imgStr.
     */
    private Bitmap bitmap;//头像
    /**
     * Ends with a slash so file names can be appended directly, as in the temp photo delete and
     * the upload read.
     */
    private String compressPath ="";
    /**
     * Set only by the camera branch and cleared once the crop returns.
     */
    private Uri shotUri;//拍照存入相册的临时图片

    /**
     * Handles both avatar requests, told apart by the echoed flag: uploadImage leads to a second
     * post flagged updateHeadPicKey, whose reply ends the chain.
     */
    Response.Listener<String> listener = new Response.Listener<String>() {
        public void onResponse(String response) {
            Log.i("response", response);
            LinkedTreeMap<String, Object> jsonMap = JsonUtils.fromJson(response, LinkedTreeMap.class);
            // A missing map or key becomes an empty string, so the switch below matches no case
            // instead of throwing on a null string.
            String result = (jsonMap != null && jsonMap.get("result") != null)?(jsonMap.get("result").toString()):"";
            String flag = (jsonMap != null && jsonMap.get("flag") != null)?(jsonMap.get("flag").toString()):"";
            switch (flag){
                case "uploadImage":
                    try {
                        // Only result "1" with a data value containing a slash counts as success;
                        // for data "x/y/head.jpg", imgStr becomes "head.jpg".
                        if (result.equals("1") && (jsonMap.get("data")!= null) && jsonMap.get("data").toString().contains("/")) {
                            String[] spStr = jsonMap.get("data").toString().split("/");
                            imgStr = spStr[spStr.length - 1];
                            // The key update is built by string concatenation and appended to the
                            // endpoint constant, with the user's phone and the new key.
                            String paramsJson = "account={'phone':'" + phone + "','headPicKey':'"+ imgStr+"'}";
                            CommonDao.postJson(listener, UserInfoDao.api_update_userInfo_image + paramsJson, "updateHeadPicKey", BasicInfo.this);
                        } else {
                            Toast.makeText(ApplicationController.getInstance(), "更新头像失败！", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(ApplicationController.getInstance(), "更新头像失败！", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case "updateHeadPicKey":
                    if (result.equals("1")) {
                        userhelper.setUserAvatarAddress(imgStr);
                        try {
                            // Saving the cropped bitmap under the new key makes the local file
                            // match the avatar address that is read back below.
                            FileUtils.saveFile(bitmap,imgStr);
                        } catch (IOException e) {
                        }
                        Toast.makeText(ApplicationController.getInstance(), "更新头像成功！", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(ApplicationController.getInstance(), "更新头像失败！", Toast.LENGTH_SHORT).show();
                    }
                    // Runs on both success and failure and redraws from whatever avatar address is
                    // stored, so a failed update keeps the old address.
                    imageView.setImageBitmap(getImag(FileUtils.getFile(userhelper.getUserAvatarAddress())));
                    // Removes the camera temp file on both outcomes.
                    FileUtils.deleteFileWithPath(compressPath+"HBfundLSZP.jpg");
                    break;
            }
        }
    };

    //　为弹出窗口实现监听类
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        public void onClick(View v) {
            // The popup is closed first on every tap, including taps on ids the switch ignores.
            menuWindow.dismiss();
            switch (v.getId()) {
                case R.id.btn_take_photo:
                    // 拍照 = 判断sd卡是否存在
                    if(checkSDcard()) {
                        openCarcme();
                    }
                    break;
                case R.id.btn_pick_photo:
                    //相册选择图片  = 判断sd卡是否存在
                    if(checkSDcard()) {
                        chosePic();
                    }
                    break;
                default:
                    break;
            }

        }

    };
    /**
     * Passes a numeric phone string through BigDecimal so a value in exponent form prints as plain
     * digits, e.g. "1.2345E4" becomes "12345"; a non-numeric string throws NumberFormatException,
     * which onCreate's try block catches.
     */
    public static String getPhone(String mphone) {
        BigDecimal phone = new BigDecimal(mphone);
        return phone.toPlainString();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.basicinfo);
        context = this;
        super.initHeaderView(this,true,"基本信息");
        headImageRL = (RelativeLayout) findViewById(R.id.basicInfo_rl_headImage);
        nameRL = (RelativeLayout) findViewById(R.id.basicInfo_rl_name);
        imageView = (ImageView) findViewById(R.id.baosicinfo_image_head);
        name = (TextView) findViewById(R.id.basicinfo_name);
        loginNo = (TextView) findViewById(R.id.basicinfo_loginNo);
        clientNo = (TextView) findViewById(R.id.basicinfo_clientNo);
        userhelper = UserHelper.getInstance(this);
        loginPwdRL = (RelativeLayout) findViewById(R.id.accountsetting_rl_loginPwd_modify);
        dealPwdRL = (RelativeLayout) findViewById(R.id.accountsetting_rl_dealPwd_modify);
        dealPwdStatus = (TextView) findViewById(R.id.accountsetting_tv_dealpwd_status);
        // An empty level counts as 0; the level decides the trade-password label and the row's
        // target below.
        mul = Integer.parseInt(!"".equals(UserHelper.getInstance(context).getUserLevel()) ? UserHelper.getInstance(context).getUserLevel() : "0");
        quit = (Button) findViewById(R.id.quit);
        if (mul <= 3) {
            dealPwdStatus.setText("未设置");
        }
        // A failure here leaves phone empty and skips the rest of the block, including the avatar
        // and the number labels.
        try {
            phone = getPhone(userhelper.getUserInfo().getPhone());
            u_head_pic = "head_pic_key_" + userhelper.getUserUid();
            if (!"".equals(userhelper.getUserAvatarAddress()) && userhelper.getUserAvatarAddress() != null) {
                imageView.setImageBitmap(getImag(FileUtils.getFile(userhelper.getUserAvatarAddress())));
            }
            loginNo.setText(phone);
            // An empty customer id shows as "--".
            clientNo.setText(userhelper.getCustomerId().equals("")?"--":userhelper.getCustomerId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Must run before the avatar menu is used, since the camera output and upload paths are
        // built from compressPath.
        getFilePath();
        ///更换头像
        headImageRL.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // A new popup is made on each tap and kept in menuWindow so itemsOnClick can
                // dismiss it.
                menuWindow = new SelectPicPopupWindow(BasicInfo.this, itemsOnClick);
                //显示窗口
                menuWindow.showAtLocation(BasicInfo.this.findViewById(R.id.mainBaseInfo), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); //设置layout在PopupWindow中显示的位置
            }
        });
        ///修改姓名
        nameRL.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                Intent intent = new Intent();
                intent.setClass(BasicInfo.this, ChangeName.class);
                startActivity(intent);
            }
        });
        loginPwdRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                intent.setClass(BasicInfo.this, PwdModify.class);
                intent.putExtra("PwdModifyType", "GO_TO LoginPwdModify");
                startActivity(intent);
            }
        });
        dealPwdRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Matches the 未设置 label set for levels 3 and below: those levels go through
                // AccountSetting.Jump; higher levels open the trade-password change screen.
                if (mul < 4) {
                    AccountSetting.Jump(mul, context);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(BasicInfo.this, PwdModify.class);
                    intent.putExtra("PwdModifyType", "GO_TO DealPwdModify");
                    startActivity(intent);
                }
            }
        });
        quit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                CommonDao.showDialog(arg0, BasicInfo.this, "退出登录吗?");
            }
        });
    }

    @Override
    protected void onResume(){
        super.onResume();
        HBECLog.i("onResume","onResume");
        // Read on every resume rather than only in onCreate, so a nickname changed in ChangeName
        // shows on return.
        name.setText(userhelper.getUserInfo().getNickname());
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        HBECLog.i("onConfigurationChanged", config.toString());
    }
    // 检测SD卡是否存在
    public final boolean checkSDcard() {
        boolean flag = true;
        // Both menu items call this first; when storage is not mounted the user is told and no
        // camera or gallery intent starts.
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            flag = false;
            Toast.makeText(this, "请插入手机存储卡!", Toast.LENGTH_SHORT).show();
        }
        return flag;
    }
    // 打开摄像头
    private void openCarcme() {
        try {
            Intent intent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra("orientation", 0);
            // The camera writes the full photo to the temp file, and request 1 in onActivityResult
            // reads it back from the same path.
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(new File(compressPath,
                            "HBfundLSZP.jpg")));
            startActivityForResult(intent, 1);
        }catch (Exception e){
            e.printStackTrace();
            Toast.makeText(ApplicationController.getInstance(), "摄像头还没有准备好", Toast.LENGTH_SHORT).show();
        }
    }
    // 选择照片
    private void chosePic() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "image/*");
        // Request code 0 sends the picked image URI straight to cropping.
        startActivityForResult(intent, 0);
    }

    // 保存头像
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //获取图片
        if ((requestCode == 0) && (resultCode != RESULT_CANCELED)) {
            //相册选择
            doCropPhoto(data.getData());
        } else if ((requestCode == 1) && (resultCode == RESULT_OK)) {
            //拍照
            File picture = new File(compressPath, "HBfundLSZP.jpg");
            // Rotation is read from the photo before decoding so the decoded bitmap can be turned
            // upright.
            int orientation = FileUtils.readPictureDegree(picture.getAbsolutePath());
            // Sampled down while the shorter side still covers the crop's output, not decoded in full.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(picture.getAbsolutePath(), options);
            // For a 3000x4000 photo this is 3000/200 = 15; a photo under 200 on its short side
            // gives 0, which the decoder treats as no sampling.
            options.inSampleSize = Math.min(options.outWidth, options.outHeight) / targetWidth;
            options.inJustDecodeBounds = false;
            Bitmap bit = BitmapFactory.decodeFile(picture.getAbsolutePath(), options);
            // Only a nonzero rotation makes a new bitmap.
            if(Math.abs(orientation)>0){
                bit = FileUtils.rotaingImageView(orientation, bit);
            }
            HBECLog.e("orientation",orientation+"");
            // The rotated bitmap is inserted into the media store to get a content URI the crop
            // activity can open; the entry is deleted when the crop returns.
            shotUri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), bit, null, null));
            // Camera and gallery results both end in the same crop request.
            doCropPhoto(shotUri);
        } else if ((requestCode == 2) && (resultCode == RESULT_OK)) {
            //裁剪成正方形
            bitmap = (Bitmap) data.getParcelableExtra("data");
            try {
                // File name is the user's phone plus tx.jpg; imageHeadSetting reads the same name
                // back from compressPath.
                FileUtils.saveFile(bitmap, UserHelper.getInstance(context).getUserPhone()+"tx.jpg");
                imageHeadSetting();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Runs for request 2 whatever the result code, so a cancelled crop also removes the media
        // store entry; gallery picks never set shotUri.
        if (requestCode == 2 && shotUri != null) {
            getContentResolver().delete(shotUri, null, null);
            shotUri = null;
        }
        super.onActivityResult(requestCode, resultCode, data);

    }


    private void imageHeadSetting() {
        String fileStr = "";
        try{
            // On failure fileStr stays empty and the upload is still posted.
            fileStr = FileUtils.SetImageToByteArray(compressPath + UserHelper.getInstance(context).getUserPhone() + "tx.jpg");

        }catch (Exception e){
            e.printStackTrace();
        }
        // The object key is fixed per user (head_pic_key_ plus uid plus .jpg) and the data is
        // URI-encoded to survive as a query value; the reply reaches listener under flag
        // uploadImage.
        CommonDao.postJson(listener,UserInfoDao.api_image_update + "category=images&key="+ u_head_pic +".jpg"+"&width=200&height=200"+"&data=" + Uri.encode(fileStr),"uploadImage",BasicInfo.this);
    }



    /**
     * 裁剪图片
     * @param uri 原图URI
     */
    public void doCropPhoto(Uri uri) {

        // Asks the crop activity for a 1:1 crop scaled to targetWidth by targetHeight and returned
        // inline in the result; the result arrives as request 2.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", targetWidth);
        intent.putExtra("outputY", targetHeight);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 2);

    }

    //设置头像为圆形
    public static Bitmap getImag(Bitmap msourceBitmap){
        // A null source gives a null result.
        Bitmap roundBitmap = null;
        if(msourceBitmap != null) {
            roundBitmap = Bitmap.createBitmap(targetWidth, targetHeight,
                    Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(roundBitmap);
            PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0,
                    Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
            canvas.setDrawFilter(pfd);

            // 以下是为了设置圆形
            final Path path = new Path();
            // Clip circle centred at (99.5, 99.5) with radius 100 on the 200x200 canvas;
            // everything outside the disc stays transparent.
            path.addCircle((float) (targetWidth  - 1) / 2, (float) (targetHeight - 1) / 2,
                    (Math.min((float) targetWidth, (float) targetHeight) / 2),
                    Path.Direction.CCW);
            // Drawing after the clip keeps the source inside the disc; the whole source is scaled
            // into 200x200 without keeping its aspect ratio.
            canvas.clipPath(path);
            // 从中间截取

            canvas.drawBitmap(
                    msourceBitmap,
                    new Rect(0, 0, msourceBitmap.getWidth(), msourceBitmap
                            .getHeight()), new Rect(0, 0, targetWidth,
                            targetHeight), null);

            Paint paint = new Paint();
            paint.setStyle(Paint.Style.STROKE);//绘制空心圆
            paint.setAntiAlias(true);
            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(5);

            // White ring centred at (100, 100) with radius 100; half of the 5-pixel stroke falls
            // outside the bitmap, so about 2.5 pixels show.
            canvas.drawCircle(targetWidth/2, targetWidth/2, targetWidth/2, paint);

        }
        return roundBitmap;
    }
    void getFilePath(){
        // The directory sits at the external storage root and is created only when absent.
        compressPath  = Environment.getExternalStorageDirectory().getAbsolutePath()+"/HBFundTransaction/";
        File dirFile = new File(compressPath);
        if(!dirFile.exists()){
            dirFile.mkdir();
        }

    }
}
