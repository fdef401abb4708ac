/*
 * Verifies SHA256withRSA signatures over UTF-8 text against an RSA public key built once, in the
 * constructor, from an embedded RSAKeyValue XML string. Building the key parses that XML, reads
 * the Modulus and Exponent elements by XPath, decodes each from base64 into an unsigned BigInteger
 * and hands both to an RSA KeyFactory. Any parser, XPath or key-spec failure leaves the
 * constructor as a checked exception. IsValidSignature can then be called any number of times,
 * each call creating its own Signature object.
 */
package com.mitavik.mobile.ocr4;

import android.support.annotation.Nullable;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPublicKeySpec;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

class RsaSignatureValidator {
    /**
     * Public key in RSAKeyValue form with base64 Modulus and Exponent elements; only the public
     * part is present, so this class can verify but not sign.
     */
    private static final String RsaXmlPublicKey = "<RSAKeyValue><Modulus>zEhxavJUWpzhdm88m2Te7nYUHDDifsszR+M58VkgdT0UyhnmhrPAXkf/MZp02NdBZerNHfsBzcCLTzcnk5A7yqQCtdHblM6NNvVzPd2VpSINWmX8JAAr+SB9Ti1wdZDmMTOT6W8IoWUJrPIR2tY32NBSOGDl1oVpH+JcSo1dG6/dXUYok4mKXMmA9bEGY9z0IXCzyQbSRAcpOV3PWmcr6WNKPcDWpNVmFUzBAyq338CFf49gLaxQT2vqDFznJp+6185J5S02L0Qm7FDMpCc5qfLsndiHiFwJWl3lm1Iv6hHopucMRxXA4zes3ZuSMsAQw7R+melr+6C5WMqiT/ktcw==</Modulus><Exponent>AQAB</Exponent></RSAKeyValue>";
    /**
     * Written only by the constructor and read by each IsValidSignature call.
     */
    private PublicKey publicKey;

    RsaSignatureValidator() throws IOException, NoSuchAlgorithmException, InvalidKeySpecException, ParserConfigurationException, XPathExpressionException, SAXException {
        publicKey = loadPublicKey();
    }

    private static PublicKey loadPublicKey() throws IOException, NoSuchAlgorithmException, InvalidKeySpecException, ParserConfigurationException, XPathExpressionException, SAXException {
        PublicKey publicKey = null;
        Document doc = parseXMLString(RsaXmlPublicKey);
        XPath xPath = XPathFactory.newInstance().newXPath();
        BigInteger modulus = readKeyModulus(doc, xPath);
        BigInteger exponent = readKeyExponent(doc, xPath);
        // The key is built only when both values were read; otherwise null is returned.
        if (modulus != null && exponent != null) {
            RSAPublicKeySpec keySpec = new RSAPublicKeySpec(modulus, exponent);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            publicKey = keyFactory.generatePublic(keySpec);
        }
        return publicKey;
    }

    private static Document parseXMLString(String xmlString) throws IOException, ParserConfigurationException, SAXException {
        DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = documentBuilderFactory.newDocumentBuilder();
        Document result = builder.parse(new ByteArrayInputStream(RsaXmlPublicKey.getBytes("UTF-8")));
        return result;
    }

    @Nullable
    private static BigInteger readKeyExponent(Document doc, XPath xPath) throws XPathExpressionException {
        XPathExpression xPathExpression = xPath.compile("/RSAKeyValue/Exponent");
        String base64EncodedExponentString = (String) xPathExpression.evaluate(doc);
        if (base64EncodedExponentString == null)
            return null;
        byte[] exponent = Base64.decode(base64EncodedExponentString, Base64.DEFAULT);
        // Same unsigned conversion as the modulus, so a first byte with its high bit set does not
        // yield a negative exponent.
        return new BigInteger(1, exponent);
    }

    @Nullable
    private static BigInteger readKeyModulus(Document doc, XPath xPath) throws XPathExpressionException {
        XPathExpression xPathExpression = xPath.compile("/RSAKeyValue/Modulus");
        String base64EncodedModulusString = (String) xPathExpression.evaluate(doc);
        if (base64EncodedModulusString == null)
            return null;
        byte[] modulus = Base64.decode(base64EncodedModulusString, Base64.DEFAULT);
        // signum 1 keeps the decoded bytes as an unsigned magnitude
        return new BigInteger(1, modulus);
    }

    /**
     * Hashes the UTF-8 bytes of data with SHA-256 and checks the base64-decoded signature against
     * them with publicKey; a well-formed signature that does not match returns false, and a null
     * data argument throws NullPointerException.
     */
    public boolean IsValidSignature(String data, String signatureBase64) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, SignatureException {
        Signature publicSignature = Signature.getInstance("SHA256withRSA");
        publicSignature.initVerify(publicKey);
        publicSignature.update(data.getBytes("UTF-8"));

        // Android's Base64.decode rejects malformed input with IllegalArgumentException, which is
        // unchecked and not among the declared exceptions.
        byte[] signature = Base64.decode(signatureBase64, Base64.DEFAULT);
        return publicSignature.verify(signature);
    }
}
