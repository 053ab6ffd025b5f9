package com.daltedex.presentation.service.action;

import android.os.RemoteException;
import android.text.TextUtils;

import com.daltedex.presentation.service.PresentationSystem;
import com.daltedex.presentation.service.toast.PresentToast;

import org.xmlpull.v1.XmlPullParser;

public class SearchAction extends PresentAction{

    private String keyWord;
    public SearchAction(XmlPullParser parser){
        super(parser);
        keyWord=parser.getAttributeValue(null,"keyWord");
        if(TextUtils.isEmpty(keyWord)){
            throw new IllegalArgumentException("keyWord");
        }
    }

    @Override
    public boolean matchesEvent(int event, String[] para) {
        //不检测结束状态，直接进行搜索操作
        return false;
    }

    @Override
    public void onClick(PresentToast toast, boolean willLaunchWebView) {
        if(PresentationSystem.getInstance().getRemoteService()==null)return;
        try {
            PresentationSystem.getInstance().getRemoteService().search(keyWord);
        }catch (RemoteException e){
            e.printStackTrace();
        }
    }

    @Override
    public void describe() {
    }
}
