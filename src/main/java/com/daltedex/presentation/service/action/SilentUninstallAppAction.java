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

public class SilentUninstallAppAction
        extends PresentAction {

    private static final String TAG = "SilentUninstallAppAction";
    private String processModule;
    private String packageName;
    private boolean requestToken;
    public String extra;

    private boolean isValueTag(String tag) {
        return tag.equals("bool") || tag.equals("integer") || tag.equals("long")
                || tag.equals("string");
    }

    public SilentUninstallAppAction(XmlPullParser parser) throws XmlPullParserException, IOException {
        super(parser);
        processModule = parser.getAttributeValue(null, "processMoudle");
        String requestStr = parser.getAttributeValue(null, "requestToken");
        if (requestStr != null && (requestStr.equals("false") || requestStr.equals("true"))) {
            requestToken = Boolean.parseBoolean(requestStr);
        }
        else {
            requestToken = false;
        }

        String cleanAck = parser.getAttributeValue(null, "cleanAcknowledge");
        if (cleanAck != null) {
            if (cleanAck.equalsIgnoreCase("uninstallProcessed")) {
                //17: 卸载结果事件
                cleanAckEvent = 17;
            }
            else {
                throw new IllegalArgumentException("cleanAcknowledge");
            }
        }
        else {
            cleanAckEvent = 0;
        }
        String uninstallPkgName = parser.getAttributeValue(null, "packageName");
        if(uninstallPkgName!=null){
            packageName = uninstallPkgName;
        }else{
            packageName = "";
        }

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
        extra =  jsonArray.toString();
    }

    @Override
    public void describe() {
        StringBuffer description = new StringBuffer();
        description.append("processMoudle: " + processModule + "\n");
        description.append("pkgName: " + packageName + "\n");
        description.append("extra: " + extra + "\n");
        if(PresentationSystem.DEBUG) {
            Log.i(TAG, description.toString());
        }
    }


    @Override
    public boolean matchesEvent(int event, String[] para) {
        if (event == 17) {
            return TextUtils.equals(para[0], packageName);
        }
        return false;
    }

    @Override
    public void onClick(PresentToast toast, boolean willLaunchWebView) {
        if(PresentationSystem.getInstance().getRemoteService()==null)return;
        if (!TextUtils.isEmpty(processModule) && !TextUtils.isEmpty(packageName)) {
            boolean ret = false;
            try {
                ret = PresentationSystem.getInstance().getRemoteService().silentUninstall(processModule,packageName,extra);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            if (ret) {
                PresentationSystem.getInstance().notifyEvent(17, "FINISH", packageName);
            }
            if(toast.closeAfterAction) {
                PresentationSystem.getInstance().notifyEvent(9);
                try {
                    PresentationSystem.getInstance().getRemoteService().closeToast(toast.getId());
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            return;
        }
    }
}
