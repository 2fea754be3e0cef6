/*
 * Lists the bank cards bound to the signed-in user. onCreate posts the user's uid to the bind-list
 * service. The listener parses the JSON array in the response's message field into the shared
 * static mlist and installs a fresh adapter. The adapter renders each entry's bank name, masked
 * card number and an icon loaded from assets by bank code.
 */
package com.melrelix.transaction.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.google.gson.internal.LinkedTreeMap;
import com.melrelix.hbmobiletools.common.HttpUtils;
import com.melrelix.hbmobiletools.common.JsonUtils;
import com.melrelix.hbmobiletools.common.UserHelper;
import com.melrelix.transaction.R;
import com.melrelix.transaction.base.BaseActivity;
import com.melrelix.transaction.common.UserInfoDao;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Cards extends BaseActivity {
    Context context ;
    private MyAdapter spadapter;
    /**
     * Static, so it outlives the activity and is shared by every instance; each response clears it
     * before refilling.
     */
    private static List<Map<String, Object>> mlist = new ArrayList<>();
    private ListView list;
    Response.Listener<String> listener = new Response.Listener<String>() {
        public void onResponse(String response) {
            LinkedTreeMap<String, Object>jsonMap = JsonUtils.fromJson(response, LinkedTreeMap.class);
            String result = jsonMap.get("result")!= null?(jsonMap.get("result").toString()):"";
            try {
                mlist.clear();
                // Any non-empty result is accepted; its value is not compared.
                if(!"".equals(result)&&jsonMap.get("message") != null) {
                    String message = jsonMap.get("message").toString();
                    // message holds the card array as a JSON string, which org.json parses again.
                    JSONArray jsonArray = new JSONArray(message);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject dataJson = (JSONObject) jsonArray.get(i);
                        Map<String, Object> map = new HashMap<>();
                        // JSONObject.get throws JSONException for a missing key, so a card lacking
                        // any of these keys ends the loop through the catch below; cards added
                        // before it stay listed.
                        map.put("bankName", dataJson.get("bankName") != null ? (dataJson.get("bankName")) : "");
                        String bankCardNo = (dataJson.get("bankCardNo") != null ? dataJson.get("bankCardNo").toString() : "");
                        // Numbers longer than five characters are masked to their last four
                        // digits, e.g. "6222000011112222" becomes 尾号2222; five or fewer characters
                        // show unchanged.
                        if(bankCardNo.length()>5)
                        { bankCardNo="尾号"+bankCardNo.substring(bankCardNo.length()-4,bankCardNo.length());}
                        map.put("bankCardNo", bankCardNo);
                        map.put("bankCode",dataJson.get("bankCode")!=null ?(dataJson.get("bankCode")):"" );
                        mlist.add(map);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }catch (Exception e){
                e.printStackTrace();
                }
                // A new adapter is set after every response, including failed ones, which then
                // show an empty list.
                spadapter = new MyAdapter(context);
                list.setAdapter(spadapter);
            }
        };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cards);
        context = this;
        super.initHeaderView(this,true,"三方存款银行");
        list = (ListView) findViewById(R.id.list);
        String serviceName = UserInfoDao.api_UserInfo_Service_getUserBindList;
        String requestContent = UserHelper.getInstance(context).getUserUid();
        // The uid is appended to the service path and no request body is sent.
        HttpUtils.getInstance(this).post(HttpUtils.service_path + serviceName + requestContent, null  , listener, null);
    }
    public class MyAdapter extends BaseAdapter {

        private LayoutInflater mInflater;
        private Context mContext;
        /**
         * Reassigned on every getView call; only the row being bound uses it.
         */
        private ViewHolder holder;

        public MyAdapter(Context c)
        {
            mContext=c;
            mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public int getCount() {

            return mlist.size();
        }

        public Object getItem(int position) {

            return mlist.get(position);
        }

        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows carry their ViewHolder as tag, so the child lookups run only when a
            // row is first inflated.
            if (convertView != null) {
                holder = (ViewHolder)convertView.getTag();
            }else{
                convertView = mInflater.inflate(R.layout.carditem, null);
                holder = new ViewHolder();
                holder.txt1 =(TextView) convertView.findViewById(R.id.txt1);
                holder.txt2 =(TextView) convertView.findViewById(R.id.txt2);
                holder.pic = (ImageView) convertView.findViewById(R.id.img);
                convertView.setTag(holder);
            }

            holder.txt1.setText(mlist.get(position).get("bankName").toString());
            holder.txt2.setText(mlist.get(position).get("bankCardNo").toString());
            try {

                // Icons are asset files named by bank code, e.g. code 01 loads 01.png; a missing
                // asset is caught and the row is still returned.
                String name = mlist.get(position).get("bankCode").toString()+".png";
                InputStream is = getResources().getAssets().open(name);
                Bitmap bm = BitmapFactory.decodeStream(is);
                is.close();
                holder.pic.setImageBitmap(bm);
            }catch(IOException e){
                e.printStackTrace();
            }
            return convertView;
        }
        private class ViewHolder{
            public TextView txt1;
            public TextView txt2;
            public ImageView  pic;
        }
    }
}
