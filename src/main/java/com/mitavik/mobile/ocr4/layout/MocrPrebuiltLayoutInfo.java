package com.mitavik.mobile.ocr4.layout;

/**<p>Word layout information that native code reports before recognition ends.
 */
public class MocrPrebuiltLayoutInfo {
}
