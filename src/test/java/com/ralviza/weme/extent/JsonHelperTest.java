/*
 * JUnit tests of JsonHelper's static parsers on hand-written JSON strings, with no Android
 * runtime. They pin how server keys map onto SimpleUser, SimpleArticle and the share-flag object
 * by comparing each toString to one expected literal. Bad input is fed to every list parser to
 * show that null means unparsable and an empty list means "[]". The article test also shows that a
 * list read stops at its first incomplete entry.
 */
package com.ralviza.weme.extent;

import com.ralviza.weme.model.SimpleArticle;
import com.ralviza.weme.model.SimpleUser;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.*;

public class JsonHelperTest {
	@Test
	public void readsAFullUser() {
		String json = "{\"UserName\":\"13800000001\",\"UserToken\":\"t1\",\"UserCode\":\"c9\",\"Sex\":1,"
				+ "\"RealName\":\"张三\",\"Birthday\":\"1990-01-02\",\"ApplyPay\":\"a@b.c\",\"Industry1\":31,\"Industry2\":32,"
				+ "\"Balance\":1.5,\"TotalBalance\":9.25,\"TotalArticle\":4,\"TotalReview\":6,\"Province\":11,\"City\":12,"
				+ "\"UserMaxDayForward\":8,\"LastActiveBalance\":0.75}";
		// LastActiveBalance is left out of toString, so it is checked on its own below.
		SimpleUser u = JsonHelper.getUser(json);
		assertEquals("SimpleUser{userName='13800000001', industry1=31, industry2=32, birthday='1990-01-02', sex=1, "
				+ "userToken='t1', realName='张三', applyPay='a@b.c', balance=1.5, totalBalance=9.25, totalArticle=4, "
				+ "totalReview=6, userCode='c9', province=11, city=12, maxDayForward=8}", u.toString());
		assertEquals(0.75, u.getLastActiveBalance(), 0);
		// Two reads of one user are one user in a set.
		assertEquals(1, new HashSet<SimpleUser>(Arrays.asList(u, JsonHelper.getUser(json))).size());
	}

	@Test
	public void badOrEmptyInputGivesNullOrEmpty() {
		// Null, empty, truncated, array and boolean text all give null, and the input is the
		// assertion message so a failure names it.
		for (String bad : new String[] {null, "", "{", "[]", "false"}) {
			assertNull(bad, JsonHelper.getUser(bad));
		}
		// Only two keys given: UserName is kept, yet UserCode comes back null, unlike the c9 kept
		// in the full user above.
		SimpleUser part = JsonHelper.getUser("{\"UserName\":\"n\",\"UserCode\":\"c\"}");
		assertEquals("n", part.getUserName());
		assertNull(part.getUserToken());
		assertNull(part.getUserCode());
		// For the list parsers "{}" is bad input; getShareParams reads an object, so the replace
		// swaps in "[]" as its bad case.
		for (String bad : new String[] {"", "{}", "oops"}) {
			assertNull(JsonHelper.getArticles(bad));
			assertNull(JsonHelper.getHistories(bad));
			assertNull(JsonHelper.getDicts(bad));
			assertNull(JsonHelper.getRecords(bad));
			assertNull(JsonHelper.getPushInfos(bad));
			assertNull(JsonHelper.getMessages(bad));
			assertNull(JsonHelper.getShareParams(bad.replace("{}", "[]")));
		}
		// "[]" gives an empty list, not null, for every list parser.
		assertTrue(JsonHelper.getArticles("[]").isEmpty());
		assertTrue(JsonHelper.getHistories("[]").isEmpty());
		assertTrue(JsonHelper.getDicts("[]").isEmpty());
		assertTrue(JsonHelper.getRecords("[]").isEmpty());
		assertTrue(JsonHelper.getPushInfos("[]").isEmpty());
		assertTrue(JsonHelper.getMessages("[]").isEmpty());
	}

	@Test
	public void articlesStopAtTheFirstBrokenOneAndMapShareFlags() {
		String a = "{\"ArticleID\":7,\"Title\":\"T\",\"Image\":\"i.png\",\"ArticleShortText\":\"s\",\"CreatedDate\":\"c\","
				+ "\"ForwardCount\":2,\"ReviewCount\":3,\"StartDate\":\"b\",\"EndDate\":\"e\",\"Point\":0.5,\"TotalPoint\":5,"
				+ "\"ForwardPoint\":0.2,\"ReadPoint\":0.1,\"Status\":1,\"CanFowWeixin\":true,\"CanFowWeibo\":false,"
				+ "\"CanFowQQ\":true,\"LeftCount\":4,\"RandomCode\":\"r\"}";
		// Article 8 lacks most keys; reading stops there, so the third, well-formed copy is
		// dropped too and one article remains.
		List<SimpleArticle> list = JsonHelper.getArticles("[" + a + ",{\"ArticleID\":8}," + a + "]");
		assertEquals(1, list.size());
		// CanFowWeixin, CanFowWeibo and CanFowQQ land in shareQZone, shareSina and shareMoments;
		// the int TotalPoint 5 prints as 5.0.
		assertEquals("SimpleArticle{articleID=7, title='T', text='s', image='i.png', status=1, createDate='c', forwardCount=2, "
				+ "reviewCount=3, startDate='b', endDate='e', point=0.5, totalPoint=5.0, forwardPoint=0.2, readPoint=0.1, "
				+ "shareQZone=true, shareSina=false, shareMoments=true, leftCount=4}", list.get(0).toString());
		assertEquals("r", list.get(0).getRandomCode());
		// The flags are not copied in order: ForwardType1 to 3 read true, true, false, yet the
		// result prints false, true, true.
		assertEquals("ShareFlag{shareQZone=false, shareSina=true, shareMoments=true, leftCount=2}", JsonHelper.getShareParams(
				"{\"ForwardType1\":true,\"ForwardType2\":true,\"ForwardType3\":false,\"LeftCount\":2}").toString());
	}
}
