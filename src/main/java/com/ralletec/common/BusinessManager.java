/*
 * Maps each server call to a static method that picks the endpoint name and, for send, the class
 * that result items are built as. send turns the raw reply from post into an HttpMessage: it
 * parses the JSON, copies success and msg, then either builds a list through list, value and fill,
 * or fills the HttpMessage itself. post flattens a name/value array, or a bean's declared fields,
 * into a multipart body and returns the reply text, or a fixed failure JSON on any exception. All
 * field matching is by reflection on exact field names, so renaming a bean field changes both what
 * is sent and what is read.
 */
package com.ralletec.common;

import com.gartetro.bean.UpdateVersion;
import com.ralletec.base.HttpMessage;
import com.ralletec.bean.Answer;
import com.ralletec.bean.AnswerInfo;
import com.ralletec.bean.Article;
import com.ralletec.bean.Check;
import com.ralletec.bean.Comment;
import com.ralletec.bean.CommentInfo;
import com.ralletec.bean.DayInfo;
import com.ralletec.bean.Experts;
import com.ralletec.bean.Message;
import com.ralletec.bean.Music;
import com.ralletec.bean.Option;
import com.ralletec.bean.QueryBean;
import com.ralletec.bean.Question;
import com.ralletec.bean.QuestionInfo;
import com.ralletec.bean.ReqUser;
import com.ralletec.bean.SaveQuestion;
import com.ralletec.bean.Special;
import com.ralletec.bean.SpecialInfo;
import com.ralletec.bean.UserExtend;
import com.ralletec.bean.UserSet;
import com.ralletec.bean.Vaccine;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 服务器接口。每个方法把参数 POST 到 BASE_URL + 方法名(multipart/form-data，表单项为 bean 的非空字段，
 * 名为字段名)，服务器返回 {"success":"1","msg":"…","result":…}。详见 send 和 post。
 */
public class BusinessManager {

	/** 服务器地址，测试时改为本地服务器的地址 */
	public static String BASE_URL = "http://localhost:8080/";

	/* 用户、资料和阶段 */

	public static HttpMessage httpLogin(String phone, String password) {
		// Uses a flat name/value array instead of a bean, so only these two parts can be sent, and
		// a null phone or password is left out.
		return send("httpLogin", null, new Object[] { "phone", phone, "password", password });
	}

	public static HttpMessage extendLogin(QueryBean query) {
		// type is null, so a JSON object result is copied into the HttpMessage's own fields by
		// name rather than into its list.
		return send("extendLogin", null, query);
	}

	public static HttpMessage setExtendLogin(QueryBean query) {
		return send("setExtendLogin", null, query);
	}

	public static HttpMessage sendSms(QueryBean query) {
		return send("sendSms", null, query);
	}

	public static HttpMessage verifyCode(QueryBean query) {
		return send("verifyCode", null, query);
	}

	public static HttpMessage userRegister(QueryBean query) {
		return send("userRegister", null, query);
	}

	public static HttpMessage backPassword(QueryBean query) {
		return send("backPassword", null, query);
	}

	public static HttpMessage getUserInfo(QueryBean query) {
		return send("getUserInfo", null, query);
	}

	public static HttpMessage userSetForResult(UserSet set) {
		return send("userSetForResult", null, set);
	}

	public static HttpMessage saveUserNickName(UserSet set) {
		return send("saveUserNickName", null, set);
	}

	public static HttpMessage updateUserDescribe(UserSet set) {
		return send("updateUserDescribe", null, set);
	}

	public static HttpMessage saveUserBirthday(UserSet set) {
		return send("saveUserBirthday", null, set);
	}

	public static HttpMessage saveUserCity(UserSet set) {
		return send("saveUserCity", null, set);
	}

	public static HttpMessage saveUserStage(UserSet set) {
		return send("saveUserStage", null, set);
	}

	public static HttpMessage saveBBSex(UserSet set) {
		return send("saveBBSex", null, set);
	}

	public static HttpMessage saveBBextend(UserSet set) {
		return send("saveBBextend", null, set);
	}

	public static HttpMessage uploadSaveImg(QueryBean query) {
		return send("uploadSaveImg", null, query);
	}

	public static HttpMessage addUserStage(QueryBean query) {
		return send("addUserStage", null, query);
	}

	public static HttpMessage setMenstruation(String memberid, String date, String cycle, String days) {
		return send("setMenstruation", null, new Object[] { "memberid", memberid, "date", date, "cycle", cycle, "days", days });
	}

	public static String getMenstruationState(String memberid, String date) {
		// Returns post's raw text unparsed. On failure this is the fixed JSON with success "-1",
		// so callers must parse it and check success themselves.
		return post("getMenstruationState", new Object[] { "memberid", memberid, "date", date });
	}

	public static HttpMessage getUserExtend(QueryBean query) {
		// Passing UserExtend as the type makes the single result object come back as a one-item
		// list.
		return send("getUserExtend", UserExtend.class, query);
	}

	public static HttpMessage getMemberInfo(QueryBean query) {
		// Also built as UserExtend, so only reply keys named like UserExtend's fields are kept.
		return send("getMemberInfo", UserExtend.class, query);
	}

	public static HttpMessage getExpertInfo(QueryBean query) {
		return send("getExpertInfo", null, query);
	}

	/* 首页和消息 */

	public static HttpMessage getDayInfo(QueryBean query) {
		return send("getDayInfo", DayInfo.class, query);
	}

	public static HttpMessage getIndexInfo(QueryBean query) {
		return send("getIndexInfo", null, query);
	}

	public static HttpMessage getMessage(QueryBean query) {
		return send("getMessage", Message.class, query);
	}

	public static HttpMessage getMyMessage(QueryBean query) {
		return send("getMyMessage", Message.class, query);
	}

	public static HttpMessage ifNewMyMessage(QueryBean query) {
		return send("ifNewMyMessage", null, query);
	}

	public static HttpMessage getLastQuestion(QueryBean query) {
		return send("getLastQuestion", Question.class, query);
	}

	/* 问答 */

	public static HttpMessage getQuestionByMember(QueryBean query) {
		return send("getQuestionByMember", Question.class, query);
	}

	public static HttpMessage getDefaultQuestions(QueryBean query) {
		return send("getDefaultQuestions", Question.class, query);
	}

	public static HttpMessage search(QueryBean query) {
		// The item class follows query.order: "special" yields Special items, and anything else,
		// null included, yields Question. query itself must not be null here.
		return send("search", "special".equals(query.getOrder()) ? Special.class : Question.class, query);
	}

	public static HttpMessage searchArticle(QueryBean query) {
		return send("searchArticle", Article.class, query);
	}

	public static HttpMessage getQuestionList(QueryBean query) {
		return send("getQuestionList", Question.class, query);
	}

	public static HttpMessage getQuestionInfo(QueryBean query) {
		return send("getQuestionInfo", QuestionInfo.class, query);
	}

	public static HttpMessage getAnswerList(QueryBean query) {
		return send("getAnswerList", Answer.class, query);
	}

	public static HttpMessage focusQuestion(QueryBean query) {
		return send("focusQuestion", null, query);
	}

	public static HttpMessage saveQuestion(SaveQuestion question) {
		return send("saveQuestion", null, question);
	}

	public static HttpMessage uploadImg(QueryBean query) {
		return send("uploadImg", null, query);
	}

	public static HttpMessage commentTopic(QueryBean query) {
		return send("commentTopic", null, query);
	}

	public static HttpMessage commentEdit(QueryBean query) {
		return send("commentEdit", null, query);
	}

	public static HttpMessage getAnswerInfo(QueryBean query) {
		return send("getAnswerInfo", AnswerInfo.class, query);
	}

	public static HttpMessage getAnswerComments(QueryBean query) {
		return send("getAnswerComments", Comment.class, query);
	}

	public static HttpMessage answerPraise(QueryBean query) {
		return send("answerPraise", null, query);
	}

	public static HttpMessage focusAnswer(QueryBean query) {
		return send("focusAnswer", null, query);
	}

	public static HttpMessage postReport(QueryBean query) {
		return send("postReport", null, query);
	}

	public static HttpMessage answerComment(QueryBean query) {
		return send("answerComment", null, query);
	}

	public static HttpMessage getInviteMember(QueryBean query) {
		return send("getInviteMember", ReqUser.class, query);
	}

	public static HttpMessage getInviteMemberBySearch(QueryBean query) {
		return send("getInviteMemberBySearch", ReqUser.class, query);
	}

	public static HttpMessage inviteMemberAnswer(QueryBean query) {
		return send("inviteMemberAnswer", null, query);
	}

	public static HttpMessage getMyQuestion(QueryBean query) {
		return send("getMyQuestion", Question.class, query);
	}

	public static HttpMessage getThirdMyQuestion(QueryBean query) {
		return send("getThirdMyQuestion", Question.class, query);
	}

	public static HttpMessage getUserComment(QueryBean query) {
		return send("getUserComment", CommentInfo.class, query);
	}

	public static HttpMessage getThirdUserComment(QueryBean query) {
		return send("getThirdUserComment", CommentInfo.class, query);
	}

	public static HttpMessage getUserCollectQuestion(QueryBean query) {
		return send("getUserCollectQuestion", Question.class, query);
	}

	public static HttpMessage getUserCollectAnswer(QueryBean query) {
		return send("getUserCollectAnswer", CommentInfo.class, query);
	}

	/* 专题、百科、文章和专家 */

	public static HttpMessage getSpecialInfo(QueryBean query) {
		return send("getSpecialInfo", SpecialInfo.class, query);
	}

	public static HttpMessage focusSpecial(QueryBean query) {
		return send("focusSpecial", null, query);
	}

	public static HttpMessage getUserFocusSpecial(QueryBean query) {
		return send("getUserFocusSpecial", Special.class, query);
	}

	public static HttpMessage applySpecial(QueryBean query) {
		return send("applySpecial", null, query);
	}

	public static HttpMessage getCategory(QueryBean query) {
		return send("getCategory", null, query);
	}

	public static HttpMessage getArticleInfo(QueryBean query) {
		return send("getArticleInfo", Article.class, query);
	}

	public static HttpMessage focusArticle(QueryBean query) {
		return send("focusArticle", null, query);
	}

	public static HttpMessage getFocusArticle(QueryBean query) {
		return send("getFocusArticle", Article.class, query);
	}

	public static HttpMessage getExperts(QueryBean query) {
		return send("getExperts", Experts.class, query);
	}

	/* 工具 */

	public static String toolsgetYuchanqi(String date, String cycle) {
		// Like the other tools calls, it returns the reply text without parsing it.
		return post("toolsgetYuchanqi", new Object[] { "date", date, "cycle", cycle });
	}

	public static String toolsgetMenstruationState(String date, String cycle, String days) {
		return post("toolsgetMenstruationState", new Object[] { "date", date, "cycle", cycle, "days", days });
	}

	public static String toolsgetBirthSex(String date, String birthday) {
		return post("toolsgetBirthSex", new Object[] { "date", date, "birthday", birthday });
	}

	public static String toolsFetalweight(String bpd, String ac, String fl) {
		return post("toolsFetalweight", new Object[] { "bpd", bpd, "ac", ac, "fl", fl });
	}

	public static String toolsPregnantwomenweight(String height, String weight) {
		return post("toolsPregnantwomenweight", new Object[] { "height", height, "weight", weight });
	}

	public static String toolsBabyHeightWeight(String sex, String birthday) {
		return post("toolsBabyHeightWeight", new Object[] { "sex", sex, "birthday", birthday });
	}

	public static HttpMessage toolsYiMiaoData(UserSet set) {
		return send("toolsYiMiaoData", Vaccine.class, set);
	}

	public static HttpMessage toolsCheckData() {
		// An empty array produces a body holding only the closing boundary, so the request carries
		// no form parts.
		return send("toolsCheckData", Check.class, new Object[0]);
	}

	/* 音乐、版本和反馈 */

	public static HttpMessage getMusicList(QueryBean query) {
		return send("getMusicList", Music.class, query);
	}

	public static String getMusicInfo(String id) {
		return post("getMusicInfo", new Object[] { "id", id });
	}

	public static HttpMessage getLastAndroidVersion(UpdateVersion version) {
		// Sent by reflection on UpdateVersion's own declared fields; an object result is filled
		// into the HttpMessage by name.
		return send("getLastAndroidVersion", null, version);
	}

	public static HttpMessage feedBack(Option option) {
		return send("feedBack", null, option);
	}

	/** GET url，返回原文(微信的 access_token 和用户信息)；第二个参数调用处都是 null */
	public static String getResultValueNoToken(String url, Object params) throws IOException {
		// A plain GET through URL.openStream, with no timeouts set here. Unlike send, it throws
		// IOException to the caller instead of returning a failure object.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		copy(new URL(url).openStream(), out);
		// Decodes the whole body as UTF-8, whatever charset the response declares.
		return out.toString("UTF-8");
	}

	/**
	 * 请求并解析：success 为 code，msg 为 msg，原文为 resultJson 和 resultObj；result 为数组(或单个对象)时
	 * 转为 type 的列表放入 list；type 为 null 时 result 对象的各项按名填入 HttpMessage 本身(loginUser、
	 * version、imgUrl 等)。出错时 code 为 "-1"，不返回 null。
	 */
	public static HttpMessage send(String method, Class<?> type, Object params) {
		// Created before the request so that every path, failures included, returns a non-null
		// message.
		HttpMessage message = new HttpMessage();
		if (params instanceof QueryBean) {
			// Keeping the QueryBean lets the caller match this reply to the fields of the request
			// it sent.
			message.setQuery((QueryBean) params);
		}
		try {
			// post does not throw. A network failure yields its fixed JSON, which parses here to
			// code "-1" with the network message rather than the generic message set below.
			String body = post(method, params);
			// A non-JSON body, such as an HTML error page, throws here and ends in the catch.
			JSONObject json = new JSONObject(body);
			// getString throws when success is missing, so such a reply becomes code "-1".
			message.setCode(json.getString("success"));
			message.setMsg(json.optString("msg"));
			message.setResultJson(body);
			message.setResultObj(json);
			// opt returns null when result is absent, so neither branch below runs and only the
			// code, msg and raw text are set.
			Object result = json.opt("result");
			// With a type, an array becomes a list of that type and a single object becomes a
			// one-item list; e.g. result {"id":"9"} with Question.class gives one Question with id
			// "9".
			if (type != null && result != null) {
				message.setList(list(type, result));
			} else if (result instanceof JSONObject) {
				// Without a type, only an object result is used; an array or a plain value is left
				// in resultJson and resultObj.
				fill(message, (JSONObject) result);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Overrides any code already set, so a failure after success was read still reports
			// "-1".
			message.setCode("-1");
			message.setMsg("获取数据失败");
		}
		return message;
	}

	/**
	 * POST 到 BASE_URL + method，返回原文。params 为 名,值,… 的数组，或一个 bean(取其字符串、数字和文件字段)；
	 * 值为 null 的不发送，文件按文件上传。网络不通时返回 {"success":"-1","msg":"…"}。
	 */
	private static String post(String method, Object params) {
		try {
			// Names sit at even indexes and values at odd ones; the loop below reads them in
			// pairs.
			List<Object> form = new ArrayList<Object>();
			if (params instanceof Object[]) {
				// A caller-built array must have even length; an odd one makes form.get(i + 1)
				// throw, which ends in the fallback JSON.
				form.addAll(Arrays.asList((Object[]) params));
			} else if (params != null) {
				// getDeclaredFields sees only this class's own fields, not inherited ones.
				for (Field field : params.getClass().getDeclaredFields()) {
					// Skips static fields such as serialVersionUID.
					if (!Modifier.isStatic(field.getModifiers())) {
						field.setAccessible(true);
						form.add(field.getName());
						// field.get boxes primitives, so an int such as QueryBean.page arrives as
						// a Number and is always sent, 0 included.
						form.add(field.get(params));
					}
				}
			}
			// The same fixed boundary opens every part and also forms the closing line.
			String boundary = "----SameBoyBoundary";
			// BASE_URL must end with a slash, because method is appended with nothing in between.
			HttpURLConnection conn = (HttpURLConnection) new URL(BASE_URL + method).openConnection();
			// 10 s to connect and 30 s to read; exceeding either throws into the fallback.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			// Enabling output makes HttpURLConnection send the request as a POST.
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			OutputStream out = conn.getOutputStream();
			for (int i = 0; i < form.size(); i += 2) {
				Object value = form.get(i + 1);
				// e.g. name page and value 1 give a boundary line, then Content-Disposition:
				// form-data; name="page", then a blank line, then 1.
				String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + form.get(i) + "\"";
				// File parts get a filename attribute and the raw bytes, with no per-part
				// Content-Type.
				if (value instanceof File) {
					out.write((head + "; filename=\"" + ((File) value).getName() + "\"\r\n\r\n").getBytes("UTF-8"));
					// copy closes the FileInputStream. A missing file throws, and the whole call
					// then returns the fallback JSON.
					copy(new FileInputStream((File) value), out);
					out.write("\r\n".getBytes());
				} else if (value instanceof String || value instanceof Number) {
					out.write((head + "\r\n\r\n" + value + "\r\n").getBytes("UTF-8"));
				}
			}
			// The closing boundary ends the body even when no parts were written.
			out.write(("--" + boundary + "--\r\n").getBytes());
			out.close();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			// getInputStream throws for HTTP error statuses, which also ends in the fallback text.
			copy(conn.getInputStream(), body);
			return body.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception, not only a network one, yields this text, which send parses into code
			// "-1".
			return "{\"success\":\"-1\",\"msg\":\"网络不可用，请检查网络\"}";
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		// Copies in 4 KB chunks until read returns -1.
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
		// Closes only the input after a full read; out is left open for the caller.
		in.close();
	}

	/** JSON 转为对象：数组(或单个对象)为 item 的列表 */
	private static List list(Type item, Object json) throws Exception {
		// Wraps a lone value in a one-element array, so a single object and an array of objects
		// take the same path.
		JSONArray array = json instanceof JSONArray ? (JSONArray) json : new JSONArray().put(json);
		List<Object> list = new ArrayList<Object>();
		for (int i = 0; i < array.length(); i++) {
			list.add(value(item, array.get(i)));
		}
		return list;
	}

	/** JSON 的值转为 type：字符串、整数、列表，或按字段名填写的对象 */
	private static Object value(Type type, Object json) throws Exception {
		// JSON null becomes Java null, which fill cannot store into a primitive int field.
		if (json == JSONObject.NULL) {
			return null;
		} else if (type == String.class) {
			// toString keeps numbers and nested JSON as text, e.g. 3 becomes "3".
			return json.toString();
		} else if (type == int.class || type == Integer.class) {
			// Parses the value's text, so "12" and 12 both give 12, while "12.5" throws
			// NumberFormatException.
			return Integer.valueOf(json.toString());
		} else if (type instanceof ParameterizedType) {
			// A generic List field uses its first type argument as the item class, e.g.
			// List<Article> gives Article items.
			return list(((ParameterizedType) type).getActualTypeArguments()[0], json);
		}
		// Any other type must be a class with a public no-argument constructor, and json must be a
		// JSON object, or the cast throws.
		return fill(((Class<?>) type).newInstance(), (JSONObject) json);
	}

	/** 把 json 里与 bean 字段同名的项填入 bean */
	private static Object fill(Object bean, JSONObject json) throws Exception {
		// Only fields declared on the runtime class are considered; keys with no matching field
		// are ignored.
		for (Field field : bean.getClass().getDeclaredFields()) {
			// A field with no matching key keeps its current value, which is null or 0 for a new
			// object.
			if (json.has(field.getName())) {
				field.setAccessible(true);
				// getGenericType, not getType, is what lets List fields reach the
				// ParameterizedType branch in value.
				field.set(bean, value(field.getGenericType(), json.get(field.getName())));
			}
		}
		return bean;
	}
}
