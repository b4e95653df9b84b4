package com.vellavik.singlebook.xyks;

import java.io.InputStream;
import java.io.StringWriter;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The app's small XML tree (the visit log): an element with its text, attributes and children,
 * read and written with the JDK's XML parser.
 */
public class SimpleXML {
	private Element element;

	private SimpleXML(Element element) {
		this.element = element;
	}

	public SimpleXML(String name) {
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			element = (Element) doc.appendChild(doc.createElement(name));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public SimpleXML createChild(String name) {
		return new SimpleXML((Element) element.appendChild(element.getOwnerDocument().createElement(name)));
	}

	public void setText(String text) {
		element.setTextContent(text);
	}

	public void setAttr(String name, String value) {
		element.setAttribute(name, value);
	}

	public Vector<SimpleXML> getChildren(String name) {
		Vector<SimpleXML> children = new Vector<SimpleXML>();
		for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element && node.getNodeName().equals(name))
				children.add(new SimpleXML((Element) node));
		}
		return children;
	}

	public static SimpleXML loadXml(InputStream in) {
		try {
			return new SimpleXML(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static String saveXml(SimpleXML xml) {
		try {
			StringWriter out = new StringWriter();
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(xml.element), new StreamResult(out));
			return out.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
