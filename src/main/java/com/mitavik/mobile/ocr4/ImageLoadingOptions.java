package com.mitavik.mobile.ocr4;

import android.graphics.Rect;

/**
 * Options for image loading.
 * <para>Specifies how an image is loaded into the memory.
 * Use (leftTop - rightBottom) format to set frame size and position;
 * if no crop rectangle is set, the whole image is used.
 * </para>
 */
public class ImageLoadingOptions
{
    /**
     * Null means no crop, so the whole image is loaded.
     */
    private Rect _cropRect;
    private boolean _shouldApplyExifOrientation;
    /**
     *  Specifies how a crop rectangle is interpreted.
     *  &ltp&gtIf true, the crop rectangle coordinates are provided as percentage of source image size; if false, the coordinates are provided in pixels.
     *  The property is ignored if the <b>cropRect</b> property is null.&lt/p&gt
     */
    private boolean _shouldCropUsingRelativeCoordinates;
    /**
     * Not folded into getFlags; it is read only through its getter.
     */
    private boolean _shouldUseOriginalImageResolution;
    
    public ImageLoadingOptions()
    {
    	_cropRect = null;
    	_shouldApplyExifOrientation = false;
    	_shouldCropUsingRelativeCoordinates = false;
    	_shouldUseOriginalImageResolution = false;
    }

    public ImageLoadingOptions(ImageLoadingOptions options)
    {
    	// The Rect is copied so the two objects never share a mutable crop rectangle.
    	_cropRect = options._cropRect != null ? new Rect(options._cropRect) : null;
    	_shouldApplyExifOrientation = options._shouldApplyExifOrientation;
    	_shouldCropUsingRelativeCoordinates = options._shouldCropUsingRelativeCoordinates;
    	_shouldUseOriginalImageResolution = options._shouldUseOriginalImageResolution;
    }

    public Rect getCropRect( )
    {
    	// Returns the stored Rect itself, so changes made by the caller alter this object's crop.
    	return _cropRect;
    }
    
    /**
     * Bit mask built from Flags: EXIF only gives 1, relative crop only gives 2, and both give 3.
     */
    int getFlags( )
    {
		int res = 0;
		if( _shouldApplyExifOrientation )
			res |= Flags.APPLY_EXIF_ORIENTATION;
		// Set even when no crop rectangle exists; the flag then has no effect.
		if( this._shouldCropUsingRelativeCoordinates )
			res |= Flags.SHOULD_CROP_USING_RELATIVE_COORDINATES;

		return res;
    }

    /**
     * Resets the currently set crop rectangle.
     * Call this method to reset crop rectangle set by calling the setCropRect method. No crop rectangle will be applied while loading the image into memory.
     */
    public void resetCrop( )
    {
    	// The relative-coordinates flag is left as it was; it is ignored while no crop is set.
    	_cropRect = null;
    }

    /**
     * Sets or updates a crop rectangle.
     * Call this method to set a crop rectangle for the image.
     * @param cropRect The crop rectangle to be applied while loading the image into memory.
     * @param shouldCropUsingRelativeCoordinates Specifies how to interpret cropRect. If true, the crop rectangle coordinates are provided as percentage of source image size; if false, the coordinates are provided in pixels.
     * @see #resetCrop
     */
    public void setCropRect( Rect cropRect, boolean shouldCropUsingRelativeCoordinates )
    {
		if( cropRect == null )
			throw new NullPointerException( "cropRect is null." );
		// Requires a non-negative left-top corner and a positive width and height; for example (0,
		// 0, 0, 10) is rejected because right equals left.
		if( cropRect.left < 0 || cropRect.top < 0 || cropRect.right <= cropRect.left || cropRect.bottom <= cropRect.top )
			throw new IllegalArgumentException( "Invalid crop rectangle." );
		// Copied so later edits to the caller's Rect do not change the stored crop.
		_cropRect = new Rect( cropRect );
		_shouldCropUsingRelativeCoordinates = shouldCropUsingRelativeCoordinates;
    }

    /**
     * Specifies whether to apply EXIF metadata to the image.
     * @param shouldApplyExifOrientation If true, specifies that EXIF metadata (if available in the loaded image) should be applied to the image during loading.
     */
    public void setShouldApplyExifOrientation( boolean shouldApplyExifOrientation )
    {
		_shouldApplyExifOrientation = shouldApplyExifOrientation;
    }

    /**
     * Specifies whether to use the original resolution of the image during loading into the memory.
     * @param shouldUseOriginalImageResolution Specifies that the original image resolution should be used during loading.
     */
    public void setShouldUseOriginalImageResolution( boolean shouldUseOriginalImageResolution )
    {
		this._shouldUseOriginalImageResolution = shouldUseOriginalImageResolution;
    }

    /**
     * Specifies whether to apply EXIF metadata to the image.
     * @return If true, specifies that EXIF metadata (if available in the loaded image) should be applied to the image during loading.
     */
    public boolean shouldApplyExifOrientation( )
    {
		return _shouldApplyExifOrientation;
    }

    /**
     * Specifies how crop rectangle is interpreted.
     * @return If true, the crop rectangle coordinates are provided as percentage of source image size; if false, the coordinates are provided in pixels. The property is ignored if cropRect property is null.
     */
    public boolean shouldCropUsingRelativeCoordinates( )
    {
		return _shouldCropUsingRelativeCoordinates;
    }

    /**
     * Specifies whether to use the original resolution of the image during loading into the memory.
     * @return Specifies that the original image resolution should be used during loading.
     */
    public boolean shouldUseOriginalImageResolution( )
    {
		return _shouldUseOriginalImageResolution;
    }

    static final class Flags
    {
    	/**
    	 * Values must stay distinct single bits so getFlags can OR them together.
    	 */
    	public static final int SHOULD_CROP_USING_RELATIVE_COORDINATES = 0x00000002;
        public static final int APPLY_EXIF_ORIENTATION = 0x00000001;
    }
}
