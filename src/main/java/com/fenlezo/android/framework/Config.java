/*
 * Keeps app-wide settings as mutable static fields that start at built-in defaults and are
 * overwritten from the config.xml and partner.xml assets. init reads config.xml and then
 * partner.xml, each with a namespace-aware SAX parser and its own handler. ConfigXmlHandler maps
 * known elements' attributes onto fields, fills the UI and event maps, then hands them to
 * Analytics. Any element carrying an external-parser attribute creates that class and forwards it
 * each start tag until the element closes. PartnerXmlHandler reads only the partner element.
 */
package com.fenlezo.android.framework;

import android.content.res.AssetManager;

import com.fenlezo.android.framework.analytics.Analytics;
import com.fenlezo.android.framework.util.LogUtil;
import com.fenlezo.android.framework.util.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class Config
{
	/**
	 * Implementations are built by reflection, so they need a public no-arg constructor; they see
	 * the declaring element and all its descendants.
	 */
	public interface IExternalSaxParser
	{
		public void parseTag(String uri, String localName, String name,
				Attributes attributes);
	}

	public static String CLIENT_TAG = "tuan800";

	/**
	 * Copied from CLIENT_TAG when the class loads, so a client-tag set by config.xml does not
	 * change this unless product-tag is also given.
	 */
	public static String PRODUCT_TAG = CLIENT_TAG;

	public static String PARTNER_ID = "0b2e3f";
	
	public static String SHOW_ZIFEI = "0";
	
	public static String UMENG = "0";
	// 默认数据库
	public static String DEFAULT_DATABASE = CLIENT_TAG;

	public static String PAY_CREATE_URL;

	public static String PAY_URL;
	
	public static String REMOTE_VERSION_URL = "";
	
	public static String REMOTE_DATA_TYPE = "";
	
	private static Map<String, String> uiMap;

	private static Map<String, String> eventsMap;

	private static String ANALYTICS_LOG_URL;

	/**
	 * Only a log element with feed="true" turns this on; nothing turns it back off.
	 */
	public static boolean LOG_ERR_FEED = false;

	/**
	 * Only closed="false" on a log element opens logging; any other value keeps the current
	 * setting.
	 */
	public static boolean LOG_CLOSED = true;

	public static String LOG_TAG = CLIENT_TAG;
	/**
	 * 定时更新类名
	 */
	public static String ALARM_POLLING_NAME;
	/**
	 * 定时更新时间间隔
	 */
	public static long POLLING_INTERVAL;

	public static String ALIPAY_PLUGIN_NAME = "alipay_plugin.apk";

	public static void init()
	{
		// Requires the Application instance to exist before init is called.
		AssetManager am = Application.getInstance().getAssets();

		try
		{
			// readConfigXml rethrows only an IOException from closing its stream; that skips
			// partner.xml.
			readConfigXml(am);
			readPartnerXml(am);
		}
		catch (IOException e)
		{
			LogUtil.e(e);
		}
	}

	private static void readConfigXml(AssetManager am) throws IOException
	{
		// Rebuilt on each call, so a second init replaces the maps rather than merging.
		uiMap = new HashMap<String, String>();
		eventsMap = new HashMap<String, String>();

		InputStream in = null;

		try
		{
			in = am.open("config.xml");
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// Namespace awareness makes the parser supply localName, which both handlers match on.
			factory.setNamespaceAware(true);
			SAXParser sp = factory.newSAXParser();
			sp.parse(in, new ConfigXmlHandler());
		}
		catch (IOException e)
		{
			LogUtil.e(e);
		}
		catch (Exception e)
		{
			LogUtil.e(e);
		}
		finally
		{
			if (in != null)
			{
				in.close();
			}
		}

		// Runs even after a failed parse, with whatever maps were collected and a possibly null
		// URL.
		Analytics.init(eventsMap, uiMap, ANALYTICS_LOG_URL);
	}

	private static void readPartnerXml(AssetManager am) throws IOException
	{
		InputStream in = null;

		try
		{
			in = am.open("partner.xml");
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			SAXParser sp = factory.newSAXParser();
			sp.parse(in, new PartnerXmlHandler());
		}
		catch (IOException e)
		{
			LogUtil.e(e);
		}
		catch (Exception e)
		{
			LogUtil.e(e);
		}
		finally
		{
			if (in != null)
			{
				in.close();
			}
		}
	}

	private static class ConfigXmlHandler extends DefaultHandler
	{
		/**
		 * Name of the element that opened delegation; only one parser is active, so a nested
		 * external-parser replaces the outer one and its end tag stops delegation for the rest of
		 * the outer element.
		 */
		String externalParserTag;

		IExternalSaxParser externalSaxParser;

		boolean inAliPay = false;
		String preTag;
		
		@Override
		public void startElement(String uri, String localName, String name,
				Attributes attributes) throws SAXException
		{
			if ("config".equalsIgnoreCase(localName))
			{
				CLIENT_TAG = StringUtil.getValueOrDefault(attributes
						.getValue("client-tag"), CLIENT_TAG);
				PRODUCT_TAG = StringUtil.getValueOrDefault(attributes
						.getValue("product-tag"), PRODUCT_TAG);
			}
			else if ("database".equalsIgnoreCase(localName))
			{
				DEFAULT_DATABASE = StringUtil.getValueOrDefault(
						attributes.getValue("name"), DEFAULT_DATABASE);
			}
			else if ("analytics".equalsIgnoreCase(localName))
			{
				// No default: a missing attribute sets null.
				ANALYTICS_LOG_URL = attributes.getValue("log-url");
			}
			else if ("ui".equalsIgnoreCase(localName))
			{
				String className = attributes.getValue("class");
				String uiName = attributes.getValue("name");
				if (!StringUtil.isEmpty(className)
						&& !StringUtil.isEmpty(uiName))
				{
					// A repeated class name overwrites the earlier UI name.
					uiMap.put(className, uiName);
				}

			}
			else if ("event".equalsIgnoreCase(localName))
			{
				String eventName = attributes.getValue("name");
				String eventTag = attributes.getValue("tag");
				if (!StringUtil.isEmpty(eventName)
						&& !StringUtil.isEmpty(eventTag))
				{
					eventsMap.put(eventName, eventTag);
				}
			}
			else if ("update".equalsIgnoreCase(localName))
			{
				// Assigned directly, so a missing attribute replaces "" with null.
				REMOTE_VERSION_URL = attributes.getValue("remote-version-url");
				REMOTE_DATA_TYPE = attributes.getValue("data-type");
			}
			else if ("pay".equalsIgnoreCase(localName))
			{
				PAY_CREATE_URL = attributes.getValue("create-url");
				PAY_URL = attributes.getValue("pay-url");

			}
			else if ("alipay".equalsIgnoreCase(localName))
			{
				inAliPay = true;
			}
			else if ("apk".equalsIgnoreCase(localName))
			{
				// An apk element outside alipay is ignored; inside it, a missing asset sets null.
				if (inAliPay)
				{
					ALIPAY_PLUGIN_NAME = attributes.getValue("asset");
				}
			}
			else if ("log".equalsIgnoreCase(localName))
			{
				// Falls back to CLIENT_TAG as it stands now, i.e. after any earlier config element
				// changed it.
				LOG_TAG = StringUtil.getValueOrDefault(attributes
						.getValue("tag"), CLIENT_TAG);
				if ("false".equalsIgnoreCase(attributes.getValue("closed"))) {
					LOG_CLOSED = false;
				}
				if ("true".equalsIgnoreCase(attributes.getValue("feed")))
				{

					LOG_ERR_FEED = true;
				}
				
			}else if("alarm-push".equalsIgnoreCase(localName)){
				ALARM_POLLING_NAME = attributes.getValue("push-polling");
				// A missing or non-numeric interval throws NumberFormatException out of the parse;
				// readConfigXml logs it, and the rest of config.xml is not read.
				POLLING_INTERVAL = Long.parseLong(attributes.getValue("interval"));
			}
			// Checked on every element after the built-in cases, so the declaring element itself
			// is the first tag forwarded.
			String externalParserClassName = attributes
					.getValue("external-parser");
			if (!StringUtil.isEmpty(externalParserClassName))
			{
				externalParserTag = localName;

				try
				{
					Class<?> exClass = Class.forName(externalParserClassName);
					externalSaxParser = (IExternalSaxParser) exClass
							.newInstance();
				}
				catch (Exception e)
				{
					// A failed creation still records the tag name, and the active parser keeps
					// its previous value.
					LogUtil.e(e);
				}
			}

			if (externalSaxParser != null)
			{
				externalSaxParser.parseTag(uri, localName, name, attributes);
			}
			preTag = localName;
		}

		@Override
		public void endElement(String uri, String localName, String name)
				throws SAXException
		{
			preTag = null;
			if ("alipay".equalsIgnoreCase(localName))
			{
				inAliPay = false;
			}
			// Matched by name ignoring case, so a descendant with the same local name ends
			// delegation early.
			if (!StringUtil.isEmpty(externalParserTag)
					&& externalParserTag.equalsIgnoreCase(localName))
			{
				externalParserTag = null;
				externalSaxParser = null;
			}
		}
	}

	private static class PartnerXmlHandler extends DefaultHandler
	{
		@Override
		public void startElement(String uri, String localName, String name,
				Attributes attributes) throws SAXException
		{
			if ("partner".equalsIgnoreCase(localName))
			{
				// Each attribute left out keeps its current value.
				PARTNER_ID = StringUtil.getValueOrDefault(attributes.getValue("id"), PARTNER_ID);
				SHOW_ZIFEI = StringUtil.getValueOrDefault(attributes.getValue("zifei"), SHOW_ZIFEI);
				UMENG = StringUtil.getValueOrDefault(attributes.getValue("umeng"), UMENG);
			}
		}
	}
}
