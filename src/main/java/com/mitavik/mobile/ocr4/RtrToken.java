/*
 * Parses a token XML document rooted at Token into a binding key, validity start and end strings
 * and a blocked flag. ParseXmlToken reads the four values by XPath one after another and stops at
 * the first helper returning null. Only when all four are read and the blocked text is true or
 * false does it assign every field together, so a failed parse leaves earlier values in place.
 * Each helper catches every exception and returns null, so malformed XML surfaces only as a false
 * result.
 */
package com.mitavik.mobile.ocr4;

import android.support.annotation.Nullable;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;

class RtrToken {
    String BindingKey;
    String ValidFrom;
    String ValidTill;
    /**
     * Stays false until a parse succeeds.
     */
    boolean IsBlocked = false;

    public boolean ParseXmlToken(String xmlToken) {
        boolean isDataValid = false;
        Document xmlTokenDoc = parseXMLString(xmlToken);
        if (xmlTokenDoc != null) {
            XPath xPath = XPathFactory.newInstance().newXPath();

            String bindingKey = readBindingKey(xmlTokenDoc, xPath);
            if (bindingKey != null) {
                String validFrom = readValidFromDate(xmlTokenDoc, xPath);
                if (validFrom != null) {
                    String validTill = readValidTillDate(xmlTokenDoc, xPath);
                    if (validTill != null) {
                        String isBlockedString = readIsBlockedString(xmlTokenDoc, xPath);
                        // The blocked value must be exactly true or false in any letter case, so
                        // TRUE passes while yes, 1 or an empty string fails the whole parse.
                        if (isBlockedString != null && isValidBooleanString(isBlockedString)) {
                            BindingKey = bindingKey;
                            ValidFrom = validFrom;
                            ValidTill = validTill;
                            IsBlocked = parseBooleanString(isBlockedString);
                            isDataValid = true;
                        }
                    }
                }
            }
        }
        return isDataValid;
    }

    /**
     * equalsIgnoreCase does not trim, so a value with surrounding spaces is rejected.
     */
    private static boolean isValidBooleanString(String booleanString) {
        return booleanString.equalsIgnoreCase("true") || booleanString.equalsIgnoreCase("false");
    }

    private static boolean parseBooleanString(String booleanString) {
        //return true only if string is equal to "true"
        return booleanString.equalsIgnoreCase("true");
    }

    @Nullable
    private static Document parseXMLString(String xmlString) {
        Document result = null;
        try {
            DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = documentBuilderFactory.newDocumentBuilder();
            // A null xmlString throws NullPointerException at getBytes, which the catch below
            // turns into a null result like any parse error.
            result = builder.parse(new ByteArrayInputStream(xmlString.getBytes("UTF-8")));
        } catch (Exception ex) {
        }
        return result;
    }

    @Nullable
    private static String readBindingKey(Document xmlTokenDoc, XPath xPath) {
        String bindingKey = null;
        try {
            XPathExpression bindingKeyExpression = xPath.compile("/Token/BindingKey");
            // XPath evaluate returns the element's text content as a string.
            bindingKey = (String) bindingKeyExpression.evaluate(xmlTokenDoc);
        } catch (Exception ex) {
        }
        return bindingKey;
    }

    @Nullable
    private static String readIsBlockedString(Document xmlTokenDoc, XPath xPath) {
        String isBlockedString = null;
        try {
            // Reads the IsAppIDBlocked element, whose name differs from the IsBlocked field it
            // fills.
            XPathExpression validFromExpression = xPath.compile("/Token/IsAppIDBlocked");
            isBlockedString = (String) validFromExpression.evaluate(xmlTokenDoc);
        } catch (Exception ex) {
        }
        return isBlockedString;
    }

    @Nullable
    private static String readValidFromDate(Document xmlTokenDoc, XPath xPath) {
        String validFromDate = null;
        try {
            XPathExpression validFromExpression = xPath.compile("/Token/ValidFrom");
            validFromDate = (String) validFromExpression.evaluate(xmlTokenDoc);
        } catch (Exception ex) {
        }
        return validFromDate;
    }

    @Nullable
    private static String readValidTillDate(Document xmlTokenDoc, XPath xPath) {
        String validTillDate = null;
        try {
            XPathExpression validTillExpression = xPath.compile("/Token/ValidTill");
            validTillDate = (String) validTillExpression.evaluate(xmlTokenDoc);
        } catch (Exception ex) {
        }
        return validTillDate;
    }
}
