package com.mitavik.mobile.ocr4;

import android.graphics.Rect;

import com.mitavik.mobile.ocr4.layout.MocrCharacter;
import com.mitavik.mobile.ocr4.layout.MocrLayout;
import com.mitavik.mobile.ocr4.layout.MocrTextAreasOnPhoto;
import com.mitavik.mobile.rtr.IDataCaptureProfileBuilder;

import java.io.IOException;
import java.util.Collection;

import lombok.SneakyThrows;

/**
 Provides finding and merging recognized full text areas from multiple frames.
<br>The class accepts results of text recognition from individual frames.<br>
 The final result is merged text from multiple frames.
**/
public class FullTextFrameMerger extends RecognitionContextHolderImpl
{
	/**
	 * Creates only the recognition context from the superclass; no native merger is set up by this
	 * constructor.
	 */
	FullTextFrameMerger( )
	{
	}

	/**
     * Instantiates and initializes a FullTextFrameMerger object to find and merge full text.
     * @param rectOfInterest The rectangle within the image to analyze. Another way to denote analyzed area is to use areasOfInterest parameter, but only one of these parameters should be set; the other should be left null.
     * @param areasOfInterest The areas to analyze. Another way to denote analyzed area is to use rectOfInterest parameter, but only one of these parameters should be set; the other should be left null.
     * @param ignoredAreas The areas to exclude from analysis.
     * @param fileName Name of file used to initialize image cutter.
     * @param isCustomValidationEnabled Custom validator for frames; custom validation is enabled when it is not null.
     * @param userDictionaryPath Path to user-defined dictionary. The path can either be a specific file or an existing folder, in case when multiple files from this folder are used.
     * @param fieldTag Type of the document to capture data from.
     *
     * @see #addFrame
     * @see #getResult
     * @see #getResultAsAreasOnPhoto
     */
	@SneakyThrows
	FullTextFrameMerger( Rect rectOfInterest, Collection<MocrCharacter[]> areasOfInterest, Collection<Rect> ignoredAreas, String fileName,
			IDataCaptureProfileBuilder.Predicate< String > isCustomValidationEnabled, String userDictionaryPath, DataCaptureDocumentType fieldTag ) throws IOException
	{
		// Any failure below, including a null fieldTag, closes this object's context and rethrows
		// the same exception; @SneakyThrows lets that rethrow compile.
		try
		{
			// Null collections stay null arrays, so the unused one of rectOfInterest and
			// areasOfInterest reaches native code as null.
			MocrCharacter[][] _areasOfInterest = null;
			if( areasOfInterest != null )
				_areasOfInterest = areasOfInterest.toArray( new MocrCharacter[ 0 ][] );
			Rect[] _ignoredAreas = null;
			if( ignoredAreas != null )
				_ignoredAreas = ignoredAreas.toArray( new Rect[ 0 ] );
			DataArray userDictionaryData = null;
			try
			{
				// With no dictionary path, 0 is passed in place of a native array pointer.
				if( userDictionaryPath != null )
					userDictionaryData = Engine.getInstance().getTranslationDictionaryData( userDictionaryPath );
				// Native code learns only whether a validator exists; the predicate object itself
				// is stored on the context by the next call.
				getContext( ).nativeCreateFullTextFrameMergerWithParams( rectOfInterest, _areasOfInterest, _ignoredAreas, fileName,
						isCustomValidationEnabled != null, userDictionaryData != null ? userDictionaryData.getPointerToNativeArray( ) : 0, fieldTag.ordinal( ) );
				getContext( ).setCustomOnValidate( isCustomValidationEnabled );
			} finally
			{
				// The dictionary data is freed right after the native call, whether that call
				// succeeded or threw.
				if( userDictionaryData != null )
					userDictionaryData.free( );
			}
		} catch( Exception e )
		{
			close( );
			throw e;
		}
	}

	/**
     * Adds additional frame to FullTextFrameMergerResult.
     * It is enough to call this method only once in most cases. Send additional frames to FullTextFrameMerger to seek for more precise results, from which you can select the most confident one.
     * @param textLayout Text Layout to be merged with the current result.
     * @param confidence Any value (not only the one in status field). The value from 0 to 100 is preferable. Use this value to check whether final result is obtained.
     */
    public void addFrame( MocrLayout textLayout, int confidence )
    {
    	// confidence is passed through unchanged; no range is enforced here.
    	getContext( ).nativeFullTextFrameMergerAddLayout( textLayout, confidence );
    }

	/**
     * Adds additional frame to FullTextFrameMergerResult.
     * It is enough to call this method only once in most cases. Send additional frames to FullTextFrameMerger to seek for more precise results, from which you can select the most confident one.
     * @param textAreasOnPhoto Text Areas to be merged with the current result.
     * @param confidence Any value (not only the one in status field). The value from 0 to 100 is preferable. Use this value to check whether final result is obtained.
     */
    public void addFrame( MocrTextAreasOnPhoto textAreasOnPhoto, int confidence )
    {
    	getContext( ).nativeFullTextFrameMergerAddTextAreas( textAreasOnPhoto, confidence );
    }

	/**
     * Acquires the available result as text lines.
     * @return the FullTextFrameMergerResult object with the merged result.
     *
     * @see #addFrame addFrame.
     * @see FullTextFrameMergerResult#getAreasOnPhoto getAreasOnPhoto.
     * @see FullTextFrameMergerResult#getResult getResult.
     */
	public FullTextFrameMergerResult getResult( )
	{
		// Status gating is done by the getters of FullTextFrameMergerResult, not here.
		return getContext( ).nativeFullTextFrameMergerGetResult( );
	}

	/**
     * Acquires the available result as areas on photo.
     * @return the FullTextFrameMergerResult object with the merged result.
     *
     * @see #addFrame addFrame.
     * @see FullTextFrameMergerResult#getAreasOnPhoto getAreasOnPhoto.
     * @see FullTextFrameMergerResult#getResult getResult.
     */
	public FullTextFrameMergerResult getResultAsAreasOnPhoto( ) throws BadLicenseException
	{
		// Unlike getResult, this path may throw BadLicenseException.
		return getContext( ).fullTextFrameMergerGetResultAsAreasOnPhoto( );
	}

	/**
	 * Only the ordinal of this enum reaches native code, so reordering or inserting constants
	 * changes the value sent.
	 */
	public enum DataCaptureDocumentType
	{
		None,
		FieldsByIndex,
		Passport_RU,
		Passport_RU_Top,
		Passport_RU_Bottom,
		IBAN,
		MRZ,
		DriverLicense_RU_New,
		Custom
	}

	public enum DataCaptureFieldTag
	{
		None,
		Passport_RU_LastName,
		Passport_RU_FirstName,
		Passport_RU_MiddleName,
		Passport_RU_Sex,
		Passport_RU_DateOfBirth,
		Passport_RU_PlaceOfBirth,
		Passport_RU_Number,
		Passport_RU_Series,
		Passport_RU_DateOfIssue,
		Passport_RU_DepartmentCode,
		Passport_RU_IssuedBy,
		IBAN,
		MRZ_DocumentType,
		MRZ_DocumentSubtype,
		MRZ_IssuingCountry,
		MRZ_LastName,
		MRZ_GivenName,
		MRZ_DocumentNumber,
		MRZ_Nationality,
		MRZ_BirthDate,
		MRZ_Sex,
		MRZ_ExpiryDate,
		MRZ_PersonalNumber,
		MRZ_OptionalData,
		DriverLicense_RU_New_LastName,
		DriverLicense_RU_New_GivenName,
		DriverLicense_RU_New_BirthDate,
		DriverLicense_RU_New_BirthPlace,
		DriverLicense_RU_New_IssuingDate,
		DriverLicense_RU_New_ExpiryDate,
		DriverLicense_RU_New_IssuingPlace,
		DriverLicense_RU_New_DocumentNumber,
		DriverLicense_RU_New_RegistrationPlace,
		Custom
	}

}
