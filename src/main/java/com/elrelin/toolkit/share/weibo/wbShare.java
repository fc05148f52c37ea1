/*
 * Wraps the Weibo share SDK for one app. The constructor creates the API object with the app key,
 * registers it, and routes the launching intent to the response callback. It also records whether
 * Weibo is installed and whether it supports the API, in public fields. handleWeiboResponse routes
 * later intents through the same API object. WbPageShareClient nests a WebpageObject in a
 * WeiboMessage and then in a SendMessageToWeiboRequest, and sends it through the given Activity.
 */
package com.elrelin.toolkit.share.weibo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

public class wbShare {
	
	/**
	 * Assigned only in the constructor; both other methods call through it.
	 */
	private IWeiboShareAPI mWeiboShareAPI = null;
	
	//是否安装微博
	public boolean IsInstalledWeibo = false;
	//是否支持API接口
	public boolean IsSupportApi = false;
	
	/**
	 * 分享实例化
	 * @param content 上下文
	 * @param intent
	 * @param resp
	 */
	public wbShare(Context content, Intent intent, IWeiboHandler.Response resp){

		//注册微博并初始化微博接口
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(content, "YOUR_WEIBO_APP_KEY");
        mWeiboShareAPI.registerApp();
        
        //当来自微博的请求，请求结果通过onResponse回调    
        mWeiboShareAPI.handleWeiboResponse(intent, resp);  
        
        //获取微博状态
        IsInstalledWeibo = mWeiboShareAPI.isWeiboAppInstalled();   
        // Both flags are read once here, and no later call refreshes them.
        IsSupportApi = mWeiboShareAPI.isWeiboAppSupportAPI();
	}

	/**
	 * 分检查是否从接交微博请求
	 * @param intent
	 * @param resp
	 */
	public void handleWeiboResponse(Intent intent, IWeiboHandler.Response resp){ 
		
		//当来自微博的请求，请求结果通过onResponse回调    
        mWeiboShareAPI.handleWeiboResponse(intent, resp);  
	}
	
	
	/**
	 * 分享页面链接
	 * @param id	分享ID
	 * @param title	分享标题
	 * @param desc	分享描述
	 * @param url	微博网页地址
	 * @param wbImage	分享缩略图
	 * @param wbActivity	Activity
	 */
	public void WbPageShareClient(Integer id,String title,String desc,String url,Bitmap wbImage,Activity wbActivity){
		
		//多媒体消息。  
		WebpageObject mediaObject = new WebpageObject();  
		// The id is an Integer, so String.valueOf takes the Object overload and yields the text
		// "null" when id is null.
		mediaObject.identify = String.valueOf(id);  
		mediaObject.title = title;  
		mediaObject.description = desc;  
          
		// 设置缩略图。  
		mediaObject.setThumbImage(wbImage);  
		mediaObject.actionUrl = url; 
		mediaObject.defaultText = "示例应用";  
          
		//WeiboMessage对象。  
		WeiboMessage weiboMessage = new WeiboMessage();  
		weiboMessage.mediaObject = mediaObject;  
          
		//发送请求消息到微博。  
		SendMessageToWeiboRequest request = new SendMessageToWeiboRequest(); 
		// The current time in milliseconds serves as the transaction id, so two requests sent in
		// the same millisecond share one.
		request.transaction = String.valueOf(System.currentTimeMillis()); 
		request.message = weiboMessage;  
          
		//发送到微博！  
		mWeiboShareAPI.sendRequest(wbActivity, request);  
	}
	
}
