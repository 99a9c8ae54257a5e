/*
 * Builds a SOAP 1.1 envelope for one method, posts it through HttpURLConnectionObject.post and
 * pulls one element's text from the reply. SetProperty must be called before Get for the method to
 * get any parameters; without it the method element is sent empty. Each property becomes a child
 * element named by its property field and holding its escaped value.
 */
package com.peltera.NewGps2013_Google_OBD_wetrack.util;

import android.content.Context;

import com.peltera.NewGps2013_Google_OBD_wetrack.model.WebServiceProperty;

import java.io.StringReader;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * SOAP 1.1 call of one method at base + "WebService.asmx" (namespace http://tempuri.org/).
 * Get returns the text of the named reply element, or "Error" on any failure.
 */
public class WebService {
	private static final String NAMESPACE = "http://tempuri.org/";
	private String method;
	private List<WebServiceProperty> properties;

	public WebService(Context context, String method) {
		this.method = method;
	}

	public void SetProperty(List<WebServiceProperty> list) {
		properties = list;
	}

	/**
	 * Any failure, from transport to parsing to a missing element, comes back as the same "Error"
	 * string, so callers can't tell them apart.
	 */
	public String Get(String resultName) {
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
				.append("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>")
				.append('<').append(method).append(" xmlns=\"").append(NAMESPACE).append("\">");
		if (properties != null) {
			for (WebServiceProperty p : properties) {
				// String.valueOf turns a null value into the text "null", which is then sent as
				// is.
				sb.append('<').append(p.property).append('>').append(escape(String.valueOf(p.value)))
						.append("</").append(p.property).append('>');
			}
		}
		sb.append("</").append(method).append("></soap:Body></soap:Envelope>");
		String reply = HttpURLConnectionObject.post(HttpURLConnectionObject.baseUrl() + "WebService.asmx",
				"text/xml; charset=utf-8", NAMESPACE + method, sb.toString());
		if (reply == null) {
			return "Error";
		}
		try {
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			// With namespaces on, getName gives the local name without a prefix, so resultName is
			// matched against the bare tag.
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
			parser.setInput(new StringReader(reply));
			for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
				// The first matching start tag in document order wins; later ones are ignored.
				if (e == XmlPullParser.START_TAG && resultName.equals(parser.getName())) {
					// nextText throws when the element holds child elements, and that ends up
					// returning "Error".
					return parser.nextText();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "Error";
	}

	private static String escape(String s) {
		// "&" is replaced first so the "&" in the entities added afterwards isn't escaped again.
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
