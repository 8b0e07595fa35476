/*
 * String helpers for e-mail parts, path and URL pieces, entity decoding, HTML conversion with
 * linked URLs, truncation and version formatting. Most return null for null or empty input rather
 * than throwing. LogWrite's config parser relies on getLastDelimiterTailString, and
 * getFileNameExtractFromURL logs through LogWrite.
 */
package com.evladex.smartpush.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {

	/** 이메일 도메인 추출. */
	public static String getDomainExtractFromEmail(String strEmail) {
		
		String strReturn = null;
		if(strEmail == null) {
			strReturn = null;
		} else {
			String dupl  = "@[0-9a-zA-Z]*";
			Pattern _pattern = Pattern.compile(dupl);
			Matcher _matcher = _pattern.matcher(strEmail);
			if(_matcher.find()) {
				strReturn = _matcher.group().substring(1);
			}
		}
		
		return strReturn;
	}

	/** 이메일 아이디 추출. */
	public static String getNameExtractFromEmail(String strEmail) {
		
		String strReturn = null;
		if(strEmail == null) {
			strReturn = null;
		} else {
			int iFind = strEmail.indexOf("@");
			if(iFind == -1) {
				strReturn = "";
			} else {
				strReturn = strEmail.substring(0, iFind);
			}
		}
		return strReturn;
	}
	
	/** 이메일 도메인 추출. */
	public static String getDomainURLExtractFromEmail(String strEmail) {
		
		String strReturn = null;
		if(strEmail == null) {
			strReturn = null;
		} else {
			int iFind = strEmail.indexOf("@");
			if(iFind == -1) {
				strReturn = "";
			} else {
				strReturn = strEmail.substring(iFind, strEmail.length());
			}
		}
		return strReturn;
	}
	
	/**
	 * for file name 
	 * ex) /sdcard/image01.png -> image01.png
	 */
	public static String getFileNameExtractFromPath(String strPath){
		String strReturn=null;
		if (strPath == null || strPath.equals("")) {
			return null;
		}else{
			int iFind = strPath.lastIndexOf("/");
			// With no '/', iFind is -1 and the whole string is returned; a trailing slash yields
			// an empty string.
			strReturn = strPath.substring(iFind+1, strPath.length());
		}
		return strReturn;
	}
	
	/** 파일명 추출. */
	public static String getFileNameExtractFromURL(String strURL) {
		
		String strReturn = null;
		if (strURL == null || strURL.equals("")) {
			return null;
		}else{
			try{
				int iFind = strURL.lastIndexOf("/");
				// The slash is kept, so h/a.png yields /a.png. With no '/', substring(-1) throws,
				// the exception is logged and null is returned.
				strReturn = strURL.substring(iFind, strURL.length());
			}catch(StringIndexOutOfBoundsException e){
				LogWrite.e("StringUtil", "getFileNameExtractFromURL url=" + strURL + " " + e.getMessage());
			}
		}
		
		return strReturn;
	}
	
	/**
	 * for directory
	 * ex1) /sdcard/image01.png -> /sdcard (like a: dirname FILEPATH)
	 * ex2) /sdcard/ -> /sdcard
	 */
	public static String getDirExtractFromPath(String strPath){
		String strReturn = null;
		if (strPath == null || strPath.equals("")) {
			return null;
		}else{
			int iFind = strPath.lastIndexOf("/");
			strReturn = strPath.substring(0, iFind);
		}
		return strReturn;
	}
	
	public static String getLastDelimiterTailString(String source, String delimiter){
		String strReturn = null;
		if (source == null || source.equals("")) {
			return null;
		}else{
			int iFind = source.lastIndexOf(delimiter);
			// Only the one character after the last match is skipped, so level=D with '=' yields
			// D. Without the delimiter, iFind is -1 and the whole source is returned.
			strReturn = source.substring(iFind+1, source.length());
		}
		return strReturn;
	}
	
	public static String getUrlDecoder(String url){
		if (url == null || url.equals("")) {
			return null;
		}else{
			url = url.replaceAll("&lt;", "<");
			url = url.replaceAll("&gt;", ">");
			// &amp; is replaced after &lt; and &gt;, so "&amp;lt;" becomes "&lt;" and is not
			// decoded again.
			url = url.replaceAll("&amp;", "&");
			url = url.replaceAll("&quot;", "\"");
			url = url.replaceAll("&#39;", "'");
			// replaceAll treats its replacement as a regex replacement too, so the four
			// backslashes in the source insert one literal backslash.
			url = url.replaceAll("&#092;", "\\\\");
			url = url.replaceAll("&#123;", "{");
			url = url.replaceAll("&#125;", "}");
			url = url.replaceAll("&#91;", "[");
			url = url.replaceAll("&#93;", "]");
			url = url.replaceAll("&#58;", ":");
		}
		
		return url;
	}
	
	/**
	 * 첫 글자의 한글 여부 체크
	 */
	public static boolean containsHangul(String str) {
		boolean result = false;
		if(str != null && !str.equals("")){
			// Only the first char is tested, so text starting with a Latin letter gives false even
			// if Hangul follows.
			char ch = str.charAt(0);  
		        Character.UnicodeBlock unicodeBlock = Character.UnicodeBlock.of(ch);  
			if ( Character.UnicodeBlock.HANGUL_SYLLABLES.equals(unicodeBlock)  
			        || Character.UnicodeBlock.HANGUL_COMPATIBILITY_JAMO.equals(unicodeBlock)  
			        || Character.UnicodeBlock.HANGUL_JAMO.equals(unicodeBlock)) {
				result = true;
			}  
		}
		return result;
	}
	
	/**
	 * '<'를 이스케이프하고 줄바꿈을 <br/>로 바꾼다.
	 */
	public static String getTextToHtmlType(String str){
		if (str == null || str.equals("")) {
			return null;
		}else{
			// Escaping '<' first keeps the <br/> tags added next from being escaped; '>' and '&'
			// are left as they are.
			str = str.replaceAll("<", "&#60;");	
			str = str.replaceAll("\n", "<br/>");										
		}
		
		return str;
	}
	
	/**
	 * 텍스트를 html 형식으로 바꾸고 그 안의 URL을 링크로 만든다.
	 */
	public static String setLinkedText(String str){
		String s = str;
		
		if (str == null || str.equals("")) {
			return null;
		}else{
			str = getTextToHtmlType(str);
			// A scheme is required, and the last character cannot be '.', ',', ';', '!', ':' or
			// '?', so a sentence-ending period stays outside the link.
			String pattern ="(https?|ftp)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]";
		 
			Pattern p = Pattern.compile(pattern); 
			Matcher m = p.matcher(str);
		 
			StringBuffer sb = new StringBuffer(); 
		 
			while(m.find()){   
				if(!m.group().contains("http://") && !m.group().contains("https://") && !m.group().contains("ftp://")){
					m.appendReplacement(sb, "<a href='http://" +m.group()+ "'>" + m.group() + "</a>");
				}else{		
					m.appendReplacement(sb,"<a href='" +m.group()+ "'>" + m.group() + "</a>");
				}
			} 
			
			m.appendTail(sb);
			 
			s = sb.toString();		
		}
		
		return s;
	}
	
	/**
	 * 최대 length사이즈 초과분에 대한 ... 처리	
	 */
	public static String elipSize(String strValue, int maxLength) {
		String strReturn = strValue;
			
		if(strReturn != null) {
			if(strValue.length() > maxLength) {
				// The result can be maxLength + 3 characters long: abcdef with 3 gives abc....
				strReturn = strValue.substring(0, maxLength) + "...";
			} else {
				strReturn = strValue;
			}
		}

		return strReturn;

	}
	
	public static String getServerVersionToVersionDesc(final String str) {
		String result = null;
		
		if(str != null && str.length() >= 4) {
			String major = str.substring(0, 1);
			String minor = str.substring(1, 2);
			String bugfix = str.substring(2, 4);
			
			// Digits one and two become major and minor, and digits three and four the bugfix with
			// leading zeros dropped, so 1203 gives 1.2.3. Non-digits in the last two positions
			// make Integer.valueOf throw NumberFormatException.
			result = major + "." + minor + "." + Integer.valueOf(bugfix).toString();
		}
		
		if(result == null) {
			// Null input, or input shorter than four characters, comes back as an empty string.
			result = "";
		}
		
		return result;
	}
	
}
