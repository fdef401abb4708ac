package com.mitavik.mobile.rtr;

/**
 * Builder used to add and configure data scheme and its fields for recognition.
 */
public interface IDataCaptureProfileBuilder {

    /**
     * Unchecked, so checkAndApply can report an invalid profile without a throws clause. Only this
     * package constructs it.
     */
    final class ProfileCheckException extends RuntimeException {

        ProfileCheckException() {
            super();
        }

        ProfileCheckException(final String message) {
            super(message);
        }
    }

    /**
     * Single-method callback used by setOnValidate. It receives the recognized field text, and
     * returning false makes the field ignored.
     */
    interface Predicate<T> {
        boolean test(T t);
    }

    /**
     * Every setter returns the same builder so calls can be chained. An instance is obtained only
     * from ISchemeBuilder.addField.
     */
    interface IFieldBuilder {

        /**
         * Sets field name.
         * @param name Field name.
         * @return Current IFieldBuilder instance.
         */
        IFieldBuilder setName(String name);

        /**
         * Sets additional `onValidate` callback to validate recognized field content.
         * If validation fails then field is ignored.
         * @see Predicate Interface of the callback.
         * @param onValidate Callback to validate field text.
         * @return Current IFieldBuilder instance.
         */
        IFieldBuilder setOnValidate(Predicate<String> onValidate);

        /**
         * Sets value of the 'RegEx' property of the field.
         * @param regEx Filed 'RegEx' property value
         * @return Current IFieldBuilder instance.
         */
        IFieldBuilder setRegEx(String regEx);
    }

    /**
     * Obtained from addScheme. addField returns a field builder, not this one, so further scheme
     * settings need the kept reference.
     */
    interface ISchemeBuilder {

        /**
         * Sets scheme human readable name.
         * @param name scheme human readable name.
         * @return Current ISchemeBuilder instance.
         */
        ISchemeBuilder setName(String name);

        /**
         * Adds another field to the current scheme.
         * @param id Identifier of the added field.
         * @return IFieldBuilder instance.
         */
        IFieldBuilder addField(String id);
    }

    /**
     * Adds another scheme for processing.
     * @param id Identifier of the added scheme.
     * @return ISchemeBuilder instance.
     */
    ISchemeBuilder addScheme(String id);

    /**
     * Adds language for text recognition.
     * @param languages one or more languages.
     * @return this DataCaptureProfileBuilder instance.
     */
    IDataCaptureProfileBuilder setRecognitionLanguage(Language... languages);

    /**
     * Checks correctness of scheme and fills IDataCaptureService instance with the data contained in the configuration. * @throws ProfileCheckException if the scheme is incorrect.
     */
    void checkAndApply();
}
