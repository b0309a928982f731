package com.selbenix.pocketdisk.model;

import java.io.Serializable;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Base of the cloud replies: builds the XML root and keeps the error state. An error reply carries
 * <error code="N">message</error> under the root.
 */
public class XMLParser implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Set only through setHasError. obtainErrorInfo never changes it.
	 */
	private boolean hasError;
	private int errorCode;
	private String errorMsg;

	public Element buildXML(String xml) throws Exception {
		// Parses the whole string. Malformed XML throws.
		return DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(xml))).getDocumentElement();
	}

	/** A direct child of node with the given tag, or null. */
	public Node getNodeByTagName(Node node, String tagName) {
		// Looks at direct children only, and the first match wins.
		NodeList list = node.getChildNodes();
		for (int i = 0; i < list.getLength(); i++) {
			if (list.item(i).getNodeName().equals(tagName)) {
				return list.item(i);
			}
		}
		return null;
	}

	public void obtainErrorInfo(Node root) {
		// Without an error child, the code and message keep their earlier values.
		Node error = getNodeByTagName(root, "error");
		if (error != null) {
			// A missing or non-numeric code attribute throws NumberFormatException.
			setErrorCode(Integer.parseInt(((Element) error).getAttribute("code")));
			setErrorMsg(error.getTextContent());
		}
	}

	public void setHasError(boolean value) {
		hasError = value;
	}

	public boolean isHasError() {
		return hasError;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int value) {
		errorCode = value;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String value) {
		errorMsg = value;
	}
}
