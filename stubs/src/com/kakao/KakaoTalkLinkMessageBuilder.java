package com.kakao;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Stand-in for the Kakao SDK's KakaoTalkLinkMessageBuilder (the Kakao SDK, a messaging service,
 * can't be had): collects a link message's text, image, web link and app button and builds the
 * kakaolink://send link that KakaoTalk opens.
 */
public class KakaoTalkLinkMessageBuilder {

	private final String mAppId;
	private final String mAppVer;
	private final JSONArray mObjects = new JSONArray();

	KakaoTalkLinkMessageBuilder(String appId, String appVer) {
		mAppId = appId;
		mAppVer = appVer;
	}

	public KakaoTalkLinkMessageBuilder addText(String text) throws KakaoParameterException {
		return add(object("label").put("text", text));
	}

	public KakaoTalkLinkMessageBuilder addImage(String src, int width, int height) throws KakaoParameterException {
		return add(object("image").put("src", src).put("width", width).put("height", height));
	}

	public KakaoTalkLinkMessageBuilder addWebLink(String text, String url) throws KakaoParameterException {
		return add(object("link").put("text", text).put("url", url));
	}

	public KakaoTalkLinkMessageBuilder addAppButton(String text, AppActionBuilder.AppAction action) throws KakaoParameterException {
		return add(object("button").put("text", text).put("action", action.infos));
	}

	/** The link; a message with nothing in it can't be sent. */
	public String build() throws KakaoParameterException {
		if (mObjects.length() == 0) {
			throw new KakaoParameterException("empty message");
		}
		try {
			return "kakaolink://send?appid=" + URLEncoder.encode(mAppId, "UTF-8")
					+ "&appver=" + URLEncoder.encode(mAppVer, "UTF-8")
					+ "&objs=" + URLEncoder.encode(mObjects.toString(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new KakaoParameterException(e.getMessage());
		}
	}

	private static Part object(String type) throws KakaoParameterException {
		return new Part().put("objtype", type);
	}

	private KakaoTalkLinkMessageBuilder add(Part part) {
		mObjects.put(part.json);
		return this;
	}

	/** One object of the message. */
	private static class Part {
		final JSONObject json = new JSONObject();

		Part put(String key, Object value) throws KakaoParameterException {
			try {
				json.put(key, value);
			} catch (JSONException e) {
				throw new KakaoParameterException(e.getMessage());
			}
			return this;
		}
	}
}
