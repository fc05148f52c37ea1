/*
 * Turns JSON text into the app's model objects: one SimpleUser or ShareFlag from a JSON object,
 * and lists of articles, histories, dicts, withdrawal records, push entries and feedback messages
 * from a JSON array. Each method copies fixed keys into setters in a fixed order. On a
 * JSONException it logs the message and returns what it has built so far: null, a partly filled
 * object, or a list holding the elements read before the failing one.
 */
package com.ralviza.weme.extent;

import com.elrelin.toolkit.extent.util.LogUtil;
import com.elrelin.toolkit.extent.util.StringUtil;
import com.ralviza.common.model.PushInfo;
import com.ralviza.weme.model.FeedbackMsg;
import com.ralviza.weme.model.ShareFlag;
import com.ralviza.weme.model.SimpleArticle;
import com.ralviza.weme.model.SimpleHistory;
import com.ralviza.weme.model.SimpleUser;
import com.ralviza.weme.model.SysDict;
import com.ralviza.weme.model.WithdrawRecord;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonHelper {

	/**
	 * Null or empty text returns null without parsing; a missing key or wrong type stops the copy
	 * at that key, leaving earlier fields set on the returned object.
	 */
	public static SimpleUser getUser(String data) {
		SimpleUser result = null;
		try {
			if (!StringUtil.isNullOrEmpty(data)) {
				JSONObject object = new JSONObject(data);
				result = new SimpleUser();
				result.setUserName(object.getString("UserName"));
				result.setUserToken(object.getString("UserToken"));
				result.setUserCode(object.getString("UserCode"));
				// org.json getInt also accepts numeric strings, so "1" and 1 both give 1.
				result.setSex(object.getInt("Sex"));
				result.setRealName(object.getString("RealName"));
				result.setBirthday(object.getString("Birthday"));
				result.setApplyPay(object.getString("ApplyPay"));
				result.setIndustry1(object.getInt("Industry1"));
				result.setIndustry2(object.getInt("Industry2"));
				result.setBalance(object.getDouble("Balance"));
				result.setTotalBalance(object.getDouble("TotalBalance"));
				result.setTotalArticle(object.getInt("TotalArticle"));
				result.setTotalReview(object.getInt("TotalReview"));
				result.setProvince(object.getInt("Province"));
				result.setCity(object.getInt("City"));
				result.setMaxDayForward(object.getInt("UserMaxDayForward"));
				result.setLastActiveBalance(object.getDouble("LastActiveBalance"));
			}
		} catch (JSONException ex) {
			LogUtil.e(ex.getMessage());
		}
		return result;
	}
	
	public static List<SimpleArticle> getArticles(String data) {
		List<SimpleArticle> result = null;
		try {
			// There is no empty check here; empty text makes the constructor throw, so the result
			// stays null.
			JSONArray array = new JSONArray(data);
			if (array != null) {
				result = new ArrayList<SimpleArticle>();
				// The first bad element ends the loop: elements before it stay in the list and
				// later ones are dropped.
				for (int i = 0; i < array.length(); i ++) {
					JSONObject object = array.getJSONObject(i);
					if (object != null) {
						SimpleArticle article = new SimpleArticle();
						article.setArticleID(object.getInt("ArticleID"));
						article.setTitle(object.getString("Title"));
						article.setImage(object.getString("Image"));
						article.setText(object.getString("ArticleShortText"));
						article.setCreateDate(object.getString("CreatedDate"));
						article.setForwardCount(object.getInt("ForwardCount"));
						article.setReviewCount(object.getInt("ReviewCount"));
						article.setStartDate(object.getString("StartDate"));
						article.setEndDate(object.getString("EndDate"));
						article.setPoint(object.getDouble("Point"));
						article.setTotalPoint(object.getDouble("TotalPoint"));
						article.setForwardPoint(object.getDouble("ForwardPoint"));
						article.setReadPoint(object.getDouble("ReadPoint"));
						article.setStatus(object.getInt("Status"));
						// CanFowWeixin, CanFowWeibo and CanFowQQ feed the moments, Sina and QZone
						// flags; getBoolean also accepts the strings "true" and "false".
						article.setShareMoments(object.getBoolean("CanFowWeixin"));
						article.setShareSina(object.getBoolean("CanFowWeibo"));
						article.setShareQZone(object.getBoolean("CanFowQQ"));
						article.setLeftCount(object.getInt("LeftCount"));
						article.setRandomCode(object.getString("RandomCode"));
						result.add(article);
					}
				}
			}
		} catch (JSONException ex) {
			// Logged at info level, while every other parser here logs at error level.
			LogUtil.i(ex.getMessage());
		}
		return result;
	}
	
	public static List<SimpleHistory> getHistories(String data) {
		List<SimpleHistory> result = null;
		try {
			JSONArray array = new JSONArray(data);
			if (array != null) {
				result = new ArrayList<SimpleHistory>();
				for (int i = 0; i < array.length(); i ++) {
					JSONObject object = array.getJSONObject(i);
					if (object != null) {
						SimpleHistory history = new SimpleHistory();
						// History keys carry an Article prefix, and point and count come from
						// TotalPoint and TotalCount.
						history.setTitle(object.getString("ArticleTitle"));
						history.setImage(object.getString("ArticleImage"));
						history.setText(object.getString("ArticleShortText"));
						history.setStatus(object.getInt("Status"));
						history.setPoint(object.getDouble("TotalPoint"));
						history.setCount(object.getInt("TotalCount"));
						result.add(history);
					}
				}
			}
		} catch (JSONException ex) {
			LogUtil.e(ex.getMessage());
		}
		return result;
	}
	
	public static List<SysDict> getDicts(String data) {
		List<SysDict> result = null;
		try {
			JSONArray array = new JSONArray(data);
			if (array != null) {
				// An empty array gives an empty list, unlike DBManager.queryDicts, which gives
				// null for no rows.
				result = new ArrayList<SysDict>();
				for (int i = 0; i < array.length(); i ++) {
					JSONObject object = array.getJSONObject(i);
					if (object != null) {
						SysDict dict = new SysDict();
						// ItemID, ItemName, ParentID and Type fill the four fields
						// DBManager.insertDict stores, so each item can be passed there as it is.
						dict.setId(object.getInt("ItemID"));
						dict.setName(object.getString("ItemName"));
						dict.setParentId(object.getInt("ParentID"));
						dict.setTypeId(object.getInt("Type"));
						result.add(dict);
					}
				}
			}
		} catch (JSONException ex) {
			LogUtil.e(ex.getMessage());
		}
		return result;
	}
	
	public static List<WithdrawRecord> getRecords(String data) {
		List<WithdrawRecord> result = null;
		try {
			JSONArray array = new JSONArray(data);
			if (array != null) {
				result = new ArrayList<WithdrawRecord>();
				for (int i = 0; i < array.length(); i ++) {
					JSONObject object = array.getJSONObject(i);
					if (object != null) {
						WithdrawRecord record = new WithdrawRecord();
						// Amount is read with getInt, so 12.5 in the JSON becomes 12.
						record.setAmount(object.getInt("Amount"));
						record.setCreateDate(object.getString("CreatedDate"));
						record.setVerify(object.getBoolean("Verify"));
						record.setWithDrawType(object.getInt("WithDrawType"));
						result.add(record);
					}
				}
			}
		} catch (JSONException ex) {
			LogUtil.e(ex.getMessage());
		}
		return result;
	}
	
	public static List<PushInfo> getPushInfos(String data) {
		List<PushInfo> result = null;
		try {
			JSONArray array = new JSONArray(data);
			if (array != null) {
				result = new ArrayList<PushInfo>();
				for (int i = 0; i < array.length(); i ++) {
					JSONObject object = array.getJSONObject(i);
					if (object != null) {
						PushInfo info = new PushInfo();
						// Each push entry needs all three keys; one missing key ends the whole
						// parse.
						info.setName(object.getString("PushInfoName"));
						info.setIntro(object.getString("PushInfoIntro"));
						info.setUrl(object.getString("Url"));
						result.add(info);
					}
				}
			}
		} catch (JSONException ex) {
			LogUtil.e(ex.getMessage());
		}
		return result;
	}
	
	public static List<FeedbackMsg> getMessages(String data) {
		List<FeedbackMsg> result = null;
		try {
			JSONArray array = new JSONArray(data);
			if (array != null) {
				result = new ArrayList<FeedbackMsg>();
				for (int i = 0; i < array.length(); i ++) {
					JSONObject object = array.getJSONObject(i);
					if (object != null) {
						FeedbackMsg message = new FeedbackMsg();
						// AdminID must be an int or a numeric string, or parsing stops at this
						// message.
						message.setAdminId(object.getInt("AdminID"));
						message.setContext(object.getString("Context"));
						message.setCreateTime(object.getString("CreatedDate"));
						result.add(message);
					}
				}
			}
		} catch (JSONException ex) {
			LogUtil.e(ex.getMessage());
		}
		return result;
	}
	
	public static ShareFlag getShareParams(String data) {
		ShareFlag result = null;
		try {
			// No empty check here either: empty text throws in the constructor and the result
			// stays null.
			JSONObject object = new JSONObject(data);
			if (object != null) {
				result = new ShareFlag();
				// ForwardType1 to ForwardType3 map to moments, Sina and QZone, the same order as
				// the article share flags.
				result.setShareMoments(object.getBoolean("ForwardType1"));
				result.setShareSina(object.getBoolean("ForwardType2"));
				result.setShareQZone(object.getBoolean("ForwardType3"));
				result.setLeftCount(object.getInt("LeftCount"));
			}
		} catch (JSONException ex) {
			LogUtil.e(ex.getMessage());
		}
		return result;
	}
}
