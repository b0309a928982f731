/*
 * Turns a gateway search reply into one SearchGateway object. parse strips the LUXCON_START and
 * LUXCON_END markers and hands the rest to parseXml as a stream. parseXml walks the XML with a
 * pull parser and copies the func, ip and id attributes of read elements into that object.
 */
package com.pritatra.smarthome_G2.protocol.parser;

import android.util.Xml;

import com.pritatra.smarthome_G2.data.entities.SearchGateway;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

/**
 * 网关搜索结果解析器
 *
 */
public class SearchGatewayParser {

	public static final SearchGateway parse(String data) throws Exception {
		if (data == null) {
			return null;
		}
		// Both markers are removed wherever they occur, so only the XML body reaches the pull
		// parser.
		data = data.replace("LUXCON_START", "").replace("LUXCON_END", "");
		ByteArrayInputStream bais = new ByteArrayInputStream(data.getBytes());
		SearchGateway message = parseXml(bais);
		return message;
	}

	public static final SearchGateway parseXml(InputStream ins) throws Exception {
		XmlPullParser xmlPullParser = Xml.newPullParser();
		xmlPullParser.setInput(ins, "UTF-8");
		int eventType = xmlPullParser.getEventType();
		SearchGateway data = null;
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			// 文档开始事件,可以进行数据初始化处理
			case XmlPullParser.START_DOCUMENT:
				// START_DOCUMENT is the first event, so the object exists before any tag is seen;
				// a reply with no read element yields an object with no fields set.
				data = new SearchGateway();
				break;
				// 进入一个元素
			case XmlPullParser.START_TAG:
				String tagName = xmlPullParser.getName();
				// Every read element writes into the same object, so when there are several, later
				// attribute values overwrite earlier ones.
				if ("read".equals(tagName)) {
					for (int i = 0, count = xmlPullParser.getAttributeCount(); i < count; i++) {
						String attributeName = xmlPullParser.getAttributeName(i);
						String attributeValue = xmlPullParser.getAttributeValue(i);
						if ("func".equals(attributeName)) {
							data.setFunc(attributeValue);
						} else if ("ip".equals(attributeName)) {
							data.setIp(attributeValue);
						} else if ("id".equals(attributeName)) {
							data.setId(attributeValue);
						}
					}
				}
				break;
			case XmlPullParser.END_TAG:
				break;
			case XmlPullParser.END_DOCUMENT:
				ins.close();
				break;
			}
			eventType = xmlPullParser.next();
		}
		return data;
	}

}
