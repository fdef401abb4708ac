package com.mitavik.mobile.ocr4.layout;

/**<p>A recognized barcode, made by native code.
 */
public class MocrBarcode {
}
