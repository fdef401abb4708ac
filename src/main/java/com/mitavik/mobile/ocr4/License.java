package com.mitavik.mobile.ocr4;

import lombok.SneakyThrows;

/**
 * This class provides all necessary information to check in license from within the MITAVIK Mobile Engine.
*/
public abstract class License
{
	private static boolean _isLicenseLoaded = false;
	private final Object _loadLicenseLock = new Object();	

    /**
     * Static, so it reports true once any License has loaded successfully; nothing shown resets
     * it.
     */
    public static final boolean isLoaded( )
    {
		return _isLicenseLoaded;
    }

	/**
	 * Implement this method to provide license data.
	 * The returned data must not be null.
	 */
    @SuppressWarnings("deprecation")
	protected abstract DataArray getLicenseData( ); 

    /**
     * Releases all resources used by this License.
     */
    public abstract void close();

    private static final native boolean nativeSetLicenseData(Object engine, long pointerToLicenseArray, String licenseExtraInfo );

    @SneakyThrows
    final void loadLicense( Object engine )
    {
    	// Serializes concurrent loadLicense calls made on this License instance.
    	synchronized( _loadLicenseLock )
    	{
			DataArray licenseData = getLicenseData( );
			if( licenseData == null )
				throw new BadLicenseException( new NullPointerException( "getLicenseData() returned null" ) );
			// The flag is set only after the native call accepts the data; a null or rejected
			// license throws BadLicenseException and leaves it unchanged.
			if( !nativeSetLicenseData( engine, licenseData.getPointerToNativeArray( ), null ) )
				throw new BadLicenseException( );
			_isLicenseLoaded = true;
    	}
    }
}
