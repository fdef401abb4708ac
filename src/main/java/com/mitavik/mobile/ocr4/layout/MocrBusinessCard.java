package com.mitavik.mobile.ocr4.layout;

import com.mitavik.mobile.ocr4.NativeObject;

/**<p>A recognized business card, held in native memory.
 */
public class MocrBusinessCard extends NativeObject {
}
