package com.daltedex.presentation.service.action;

import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.daltedex.presentation.service.PresentationSystem;
import com.daltedex.presentation.service.config.PresentConfigParser;
import com.daltedex.presentation.service.toast.PresentToast;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SendBroadcastAction extends PresentAction {

    //接收广播的包名，可为空
    public String packageName;
    //发送的intent action，不可为null
    public String intent;
    //广播的data，可为空
    public String data;
    //对应的extras
    public String extras;

    public SendBroadcastAction(XmlPullParser parser) throws IllegalArgumentException, XmlPullParserException, IOException {
        super(parser);
        //packageName
        packageName = parser.getAttributeValue(null, "packageName");
        if(packageName==null){
            throw new IllegalArgumentException("packageName");
        }
        intent = parser.getAttributeValue(null, "intent");
        if(intent==null){
            throw new IllegalArgumentException("intent");
        }
        data = parser.getAttributeValue(null, "data");
        //json格式extras
        parser.nextTag();
        JSONArray jsonArray = new JSONArray();
        while(isValueTag(parser.getName())){
            JSONObject jsonObject = new JSONObject();

            String name = parser.getName();
            int eventType = parser.getEventType();
            if(eventType == XmlPullParser.START_TAG && name.equals("bool")){
                String key = parser.getAttributeValue(null, "name");
                String value = PresentConfigParser.readText(parser);
                if(value.equals("false") || value.equals("true")){
                    Boolean rvalue = Boolean.parseBoolean(value);
                    try {
                        jsonObject.put("key",key);
                        jsonObject.put("type","bool");
                        jsonObject.put("value",rvalue);
                        jsonArray.put(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }else if(eventType == XmlPullParser.START_TAG && name.equals("long")){
                String key = parser.getAttributeValue(null, "name");
                String value = PresentConfigParser.readText(parser);
                try{
                    long rvalue = Long.parseLong(value);
                    try {
                        jsonObject.put("key",key);
                        jsonObject.put("type","long");
                        jsonObject.put("value",rvalue);
                        jsonArray.put(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }catch (NumberFormatException numberformatexception) {

                }
            }else if(eventType == XmlPullParser.START_TAG && name.equals("integer")){
                String key = parser.getAttributeValue(null, "name");
                String value = PresentConfigParser.readText(parser);
                try{
                    int rvalue = Integer.parseInt(value);
                    try {
                        jsonObject.put("key",key);
                        jsonObject.put("type","int");
                        jsonObject.put("value",rvalue);
                        jsonArray.put(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }catch (NumberFormatException numberformatexception) {

                }
            }else if(eventType == XmlPullParser.START_TAG && name.equals("string")){
                String key = parser.getAttributeValue(null, "name");
                String value = PresentConfigParser.readText(parser);
                try {
                    jsonObject.put("key",key);
                    jsonObject.put("type","string");
                    jsonObject.put("value",value);
                    jsonArray.put(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            parser.nextTag();
        }
        extras =  jsonArray.toString();

    }

    private boolean isValueTag(String tag) {
        return tag.equals("bool") || tag.equals("integer") || tag.equals("long") || tag.equals("string");
    }

    @Override
    public void describe() {
        StringBuffer description = new StringBuffer();
        description.append("intent: " + intent + "\n");
        description.append("packageName: " + packageName + "\n");
        description.append("data: " + data + "\n");

        if(PresentationSystem.DEBUG) {
            Log.i(getClass().getSimpleName(), description.toString());
        }
    }

    @Override
    public boolean isPackageAvailable() {
        if (TextUtils.isEmpty(packageName)) {
            return true;
        }
        else {
            return PresentationSystem.getInstance().getPackageInfo(packageName) != null;
        }
    }

    @Override
    public boolean matchesEvent(int event, String[] para) {
        //15: 广播已发送事件
        if (event == 15) {
            if (para.length != 3) {
                return false;
            }
            String pkgName = para[0];
            String action = para[1];
            String t = para[2];
            boolean rt = (TextUtils.isEmpty(packageName) || pkgName.equals(packageName))
                    && action.equals(intent)
                    && ((TextUtils.isEmpty(t) && TextUtils.isEmpty(data)) || TextUtils.equals(t, data));
            return rt;
        }
        return false;
    }

    @Override
    public void onClick(PresentToast toast, boolean willLaunchWebView) {
        if(PresentationSystem.getInstance().getRemoteService()==null)return;

        //不打开网页流程但toast带有网页时，只打开网页并结束
        boolean isWebviewExist = !TextUtils.isEmpty(toast.getWebViewUrl());
        if(!willLaunchWebView && isWebviewExist){
            try {
                PresentationSystem.getInstance().getRemoteService().launchWebView(toast.getId(), toast.getWebViewUrl());
            } catch(RemoteException e) {
                e.printStackTrace();
            }
            return;
        }

        boolean ret = false;
        try {
            ret = PresentationSystem.getInstance().getRemoteService().sendBroadcast(packageName, intent, data, extras);
            if(ret)
                PresentationSystem.getInstance().notifyEvent(15, "HANDLED",packageName, intent, data);
            else
                PresentationSystem.getInstance().handleActionFailed(toast);
        }
        catch(RemoteException e) {
            e.printStackTrace();
        }

        toast.markClicked();
        if(toast.closeAfterAction) {
            PresentationSystem.getInstance().notifyEvent(9);
            try {
                PresentationSystem.getInstance().getRemoteService().closeToast(toast.getId());
            } catch(RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
